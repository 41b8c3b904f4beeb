/*
 * Checks the insights screen against counts seeded through backend calls: two pages, three posts,
 * one follower, one like, page views and a page click, post views and a post click. The activity
 * starts with the user id in preferences; the insights entry opens a page chooser, after which the
 * screen shows page totals and a row per post. The page can be switched from the selection icon or
 * the page name, and each switch reloads both parts. Preferences are cleared after each test so
 * this user id does not carry over.
 */
package com.norvenia;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.fragments.settings.FragSettings;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.com.payrewards.R;

import static com.norvenia.SettingsTest.pick;
import static com.norvenia.SettingsTest.shown;
import static com.norvenia.SettingsTest.text;
import static com.norvenia.SettingsTest.tooltip;
import static org.junit.Assert.assertEquals;

/** Job 39: insights of a page and its posts, opened from settings. */
public class InsightsTest extends AppTest {

    @After
    public void clearPrefs() {
        Prefs.clear();
    }

    @Test
    public void insightsShowThePageAndItsPostsAndSwitchPages() throws Exception {
        String[] me = owner("shop@x.example", "Corner Shop");
        call("add_page", "user_id", me[0], "page_title", "Second Shop", "open_hours_type", "2");
        String second = call("get_pages", "user_id", me[0]).getAsJsonArray("data").get(1).getAsJsonObject().get("page_id").getAsString();
        // The second page gets one post with a custom offer dated from PostDetailsTest.day(0) to
        // day(7); the switch below shows it.
        call("add_post", "user_id", me[0], "page_id", second, "post_description", "Tea", "publish", "2",
                "offer_type", "1", "custom_offer", "Free biscuit", "offer_start_date", PostDetailsTest.day(0),
                "offer_expired_date", PostDetailsTest.day(7));
        String coffee = post(me, "Coffee", 12.9, 77.6);
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "Cake", "publish", "2",
                "offer_type", "0", "discount_type", "1", "offer_value", "20");
        String fan = owner("fan@x.example", "Fan Page")[0];
        call("follow_page", "user_id", fan, "page_id", me[1], "follow", "true");
        call("like_post", "user_id", fan, "post_id", coffee, "like", "true");
        // Three page views and one page click on the first page, which become the 3 and 1 in the
        // totals below.
        for (int i = 0; i < 3; i++) call("page_view_action", "page_id", me[1]);
        call("page_click_action", "page_id", me[1], "item_id", "1");
        // post_view_action takes a comma-separated id list; the assertions below show Coffee
        // counting this view and Cake receiving the second id's view.
        call("post_view_action", "post_id", coffee + "," + (Integer.parseInt(coffee) + 1));
        call("post_view_action", "post_id", coffee);
        call("post_click_action", "post_id", coffee);
        Prefs.putString("USER_ID", me[0]);

        ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
        waitFor(() -> shown(act) instanceof FragSettings
                && ((RecyclerView) act.findViewById(R.id.rcvPages)).getAdapter().getItemCount() == 2);
        act.findViewById(R.id.lytPageInsight).performClick();
        pick(act.getString(R.string.select_page_to_get_insight), 0);
        waitFor(() -> shown(act) instanceof FragInsights);
        View screen = shown(act).getView();
        RecyclerView posts = screen.findViewById(R.id.rcvPosts);
        // Waiting for both rows and the page action count ensures the figures have loaded and are
        // not placeholders.
        waitFor(() -> posts.getAdapter().getItemCount() == 2 && text(screen, R.id.lblActionPage).equals("1"));
        assertEquals(act.getString(R.string.insights), text(act.getWindow().getDecorView(), R.id.lblTitle));
        // Page totals in order: name, the name's first letter as logo, actions 1, views 3,
        // followers 1, total reach 3.
        assertEquals("Corner Shop C 1 3 1 3", text(screen, R.id.lblPageName) + " " + text(screen, R.id.lblLogo) + " "
                + text(screen, R.id.lblActionPage) + " " + text(screen, R.id.lblPageViews) + " "
                + text(screen, R.id.lblPageFollowers) + " " + text(screen, R.id.lblTotalReach));
        // Cake shows one view, no clicks or likes, and an offer line built from discount_type 1
        // and value 20; Coffee shows 2 views, 1 click and 1 like.
        assertEquals("Cake 1 0 0 Discount offer : 20% off", rowText(posts, 0, R.id.lblPostDesc) + " " + rowText(posts, 0, R.id.lblViews)
                + " " + rowText(posts, 0, R.id.lblClicks) + " " + rowText(posts, 0, R.id.lblLikes) + " " + rowText(posts, 0, R.id.lblDiscount));
        assertEquals("Coffee 2 1 1", rowText(posts, 1, R.id.lblPostDesc) + " " + rowText(posts, 1, R.id.lblViews)
                + " " + rowText(posts, 1, R.id.lblClicks) + " " + rowText(posts, 1, R.id.lblLikes));
        assertEquals(me[1], lastRequest("insight_data").get("page_id").getAsString());
        screen.findViewById(R.id.imgPageInfo).performClick();
        // The page info tooltip joins four strings with newlines; the post info tooltip below
        // joins three.
        assertEquals(act.getString(R.string.lbl_1) + "\n" + act.getString(R.string.lbl_2) + "\n" + act.getString(R.string.lbl_3)
                + "\n" + act.getString(R.string.lbl_6), tooltip(context));
        screen.findViewById(R.id.imgPostInfo).performClick();
        assertEquals(act.getString(R.string.lbl_4) + "\n" + act.getString(R.string.lbl_5) + "\n" + act.getString(R.string.lbl_7), tooltip(context));

        // the other page, which has one offer and no visits yet
        screen.findViewById(R.id.imgPageSelection).performClick();
        pick(act.getString(R.string.select_page_to_get_insight), 1);
        // Waiting for 0 page views shows the second page's figures have replaced the first page's
        // 3.
        waitFor(() -> text(screen, R.id.lblPageViews).equals("0"));
        assertEquals("Second Shop 0 0 0 0", text(screen, R.id.lblPageName) + " " + text(screen, R.id.lblActionPage) + " "
                + text(screen, R.id.lblPageViews) + " " + text(screen, R.id.lblPageFollowers) + " " + text(screen, R.id.lblTotalReach));
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        assertEquals("Valid From " + PostDetailsTest.day(0) + " to " + PostDetailsTest.day(7), rowText(posts, 0, R.id.lblStartAndEndDate));

        // back to the first page: a post row opens its details
        screen.findViewById(R.id.lblPageName).performClick();
        pick(act.getString(R.string.select_page_to_get_insight), 0);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("", rowText(posts, 0, R.id.lblStartAndEndDate)); // Cake's offer has no dates
        posts.measure(0, 0);
        // The list is measured and laid out by hand at a tall height, so a view holder exists for
        // position 1 before it is clicked.
        posts.layout(0, 0, 1080, 100000);
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> act.getSupportFragmentManager().findFragmentByTag(FragPostDetails.class.getName()) != null);
    }
}
