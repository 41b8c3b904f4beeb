/*
 * Tests the settings screen's post lists: published, drafts, pending and liked. Each list is
 * reached by tapping its row once that row turns visible. `open` signs in, builds the settings
 * activity, stores it in `setting` and waits for the expected row count. `pull` then fires the
 * refresh listener that a swipe would trigger. The cases check paging on scroll, a reload from the
 * first page on pull, the labels of offers lacking dates, and that returning from a post's details
 * brings the list back.
 */
package com.norvenia;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragLikedPost;
import com.norvenia.fragments.Post.FragPendingPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPublishedPost;

import org.junit.Test;

import java.lang.reflect.Field;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PostListsTest extends PostTestBase {

    /** Settings of the signed-in user, then the list behind that row once it shows that many rows. */
    private RecyclerView open(String userId, int rowId, int listId, int rows) {
        signIn(userId);
        ActSetting s = settings();
        // `setting` is set only here, and `pull` and the checks after `open` rely on it.
        setting = s;
        // The row stays hidden until the screen has loaded, so tapping earlier would miss it.
        waitFor(() -> s.findViewById(rowId).getVisibility() == View.VISIBLE);
        click(s.findViewById(rowId));
        RecyclerView list = on(s, listId);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private ActSetting setting;

    /** A pull on the list, as SwipeRefreshLayout reports it. */
    private void pull() throws Exception {
        // Reads the support library's private listener field by name and calls `onRefresh` as a
        // swipe would, without any gesture or spinner. If the name is absent, this throws
        // NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(on(setting, R.id.swipeRefreshLayout))).onRefresh();
        idle();
    }

    @Test
    public void publishedListPagesOnScrollAndReloadsOnPull() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // Twelve posts, of which the first page shows ten, newest first, so Offer 12 is at the
        // top.
        for (int i = 1; i <= 12; i++) post(cafe, "Offer " + i, 12.98, 77.6);
        RecyclerView list = open(cafe[0], R.id.lytPublishedPost, R.id.rcvPublishedPost, 10);
        assertTrue(top(setting) instanceof FragPublishedPost);
        assertEquals("Offer 12", rowText(list, 0, R.id.lblPostDesc));
        // Measuring and laying out give the list a real size; without one, `scrollBy` moves
        // nothing and no next page is requested.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The next page starts after the ten rows already shown, bringing the total to twelve,
        // with Offer 1 last.
        assertEquals("10", lastRequest("get_published_posts").get("page_offset").getAsString());
        assertEquals("Offer 1", rowText(list, 11, R.id.lblPostDesc));

        post(cafe, "Offer 13", 12.98, 77.6);
        // After Offer 13 is added, a pull reloads the first page only, so the list shows ten rows
        // with Offer 13 first rather than thirteen.
        pull();
        // emptied and loaded from the start again
        waitFor(() -> list.getAdapter().getItemCount() == 10 && rowText(list, 0, R.id.lblPostDesc).equals("Offer 13"));
    }

    @Test
    public void draftsListOpensADraftWithoutLikeButWithEdit() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // A draft with dates, plus one published post that must not appear among the drafts.
        call("add_post", "user_id", cafe[0], "page_id", cafe[1], "post_description", "Not yet", "is_drafted", "1",
                "offer_type", "1", "custom_offer", "Free tea", "offer_start_date", PostDetailsTest.day(0),
                "offer_expired_date", PostDetailsTest.day(7));
        post(cafe, "Out already", 12.98, 77.6);
        RecyclerView list = open(cafe[0], R.id.lytDraftedPost, R.id.rcvDraftedPost, 1);
        assertTrue(top(setting) instanceof FragDraftedPost);
        assertEquals(context.getString(R.string.drafts), ((android.widget.TextView) setting.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("Not yet", rowText(list, 0, R.id.lblPostDesc));
        // A second draft without dates; after the pull it comes first and its expiry label is
        // empty.
        call("add_post", "user_id", cafe[0], "page_id", cafe[1], "post_description", "Later", "is_drafted", "1",
                "offer_type", "1", "custom_offer", "Free cake"); // an offer without dates
        pull();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Later", rowText(list, 0, R.id.lblPostDesc));
        assertEquals("", rowText(list, 0, R.id.lblExpire));
        click(row(list, 1));
        assertTrue(top(setting) instanceof FragPostDetails);
        assertEquals("Not yet", text(setting, R.id.lblPostDesc));
        // A draft opened from the list has no like button but keeps the edit button.
        assertEquals(View.GONE, on(setting, R.id.imgPageLike).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.imgEditPost).getVisibility());
    }

    @Test
    public void pendingListShowsOffersStartingLaterAndRefreshes() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // Publish value 2 with a start date of tomorrow puts the post in the pending list; the
        // label keeps its trailing space.
        call("add_post", "user_id", cafe[0], "page_id", cafe[1], "post_description", "Tomorrow", "publish", "2",
                "offer_type", "1", "custom_offer", "Free cake", "offer_start_date", PostDetailsTest.day(1),
                "offer_expired_date", PostDetailsTest.day(3));
        RecyclerView list = open(cafe[0], R.id.lytPendingPost, R.id.rcvPendingPost, 1);
        assertTrue(top(setting) instanceof FragPendingPost);
        // For a custom offer the savings label shows the offer text itself.
        assertEquals("Free cake", rowText(list, 0, R.id.lblSave));
        assertEquals("Valid from tomorrow ", rowText(list, 0, R.id.lblExpire));

        call("add_post", "user_id", cafe[0], "page_id", cafe[1], "post_description", "Next week", "publish", "2",
                "offer_type", "1", "custom_offer", "Half price", "offer_start_date", PostDetailsTest.day(7));
        pull();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Next week", rowText(list, 0, R.id.lblPostDesc));
        assertEquals("", rowText(list, 0, R.id.lblExpire)); // no end date: the row above's label goes
        assertEquals("Tomorrow", rowText(list, 1, R.id.lblPostDesc));
    }

    @Test
    public void likedListKeepsItsPostsAfterReturningFromDetails() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String[] fan = owner("fan@mail.example", "Fan Page");
        // The fan likes two of the cafe's three posts; Tea stays unliked, so the liked list has
        // two rows with Cake, the later one, first.
        call("like_post", "user_id", fan[0], "post_id", post(cafe, "Coffee", 12.98, 77.6), "like", "true");
        call("like_post", "user_id", fan[0], "post_id", post(cafe, "Cake", 12.98, 77.6), "like", "true");
        post(cafe, "Tea", 12.98, 77.6);
        RecyclerView list = open(fan[0], R.id.lytPostLiked, R.id.rcvPublishedPost, 2);
        assertTrue(top(setting) instanceof FragLikedPost);
        assertEquals("Cake", rowText(list, 0, R.id.lblPostDesc));
        click(row(list, 0));
        assertEquals("Cake", text(setting, R.id.lblPostDesc));
        // The opened details show the single like from the fan.
        assertEquals("1 Like", text(setting, R.id.lblLikeCount));
        setting.onBackPressed();
        idle();
        assertTrue(top(setting) instanceof FragLikedPost);
        // Looked up again after going back, since the restored fragment's list has to fill itself
        // once more.
        RecyclerView again = on(setting, R.id.rcvPublishedPost);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("Coffee", rowText(again, 1, R.id.lblPostDesc));
    }
}
