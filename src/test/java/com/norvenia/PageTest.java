/*
 * Robolectric tests that drive the page screens against a local server that records each request.
 * Each test seeds users, pages and posts through server calls, then opens ActSetting or ActMain,
 * taps views, and polls until the UI or the recorded requests reach the expected state. Shared
 * state between the steps is the server's request list, the USER_ID preference and whichever
 * fragment is on top. Data is seeded before the activity is built, because the screens load when
 * they open. Late answers that change nothing on screen are awaited with a fixed sleep followed by
 * idle().
 */
package com.norvenia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.dialogs.LogInDialog;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragPageFollowing;
import com.norvenia.fragments.Post.FragAlbumPic;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPostDetailsAlbum;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends PageTestBase {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0. today % 7 gives
     * the following day: Saturday (7) maps to 0, which is Sunday.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Covers page details for the owner: a header built from address fields, a week of hours
     * starting today, counted views and clicks, and link buttons that show only when their field
     * is filled.
     */
    @Test
    public void pageDetailsShowHeaderHoursTodayFirstAndContactLinks() throws Exception {
        String[] cafe = owner("cafe@shop.example", "corner Cafe");
        // Taken from the device clock so the single hours entry always falls on the current day.
        // It is sent as "" + today in the same 1..7 numbering.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        JsonObject page = json("user_id", cafe[0], "page_id", cafe[1], "logo_color", "#3F51B5", "address", "12 Main St",
                "city", "Pune", "zipcode", "411001", "website", "Corner.example", "phone_no", "5550100", "open_hours_type", "1");
        JsonArray hours = new JsonArray();
        // The span 12:00 AM to 11:59 PM keeps the page open at any time the test runs, so
        // lblOpenHour is always expected to read "Open until 11:59 pm".
        hours.add(json("day", "" + today, "start_time", "12:00 AM", "end_time", "11:59 PM"));
        page.add("hours", hours);
        callJson("update_page", page, null);

        ActSetting act = settingsOf(cafe[0]);
        // typed into the search, then left, before the page has loaded
        tapRow(act.findViewById(R.id.rcvPages), 0);
        // Commits the pushed fragment now, so top(act) returns it before its search field is typed
        // into.
        act.getSupportFragmentManager().executePendingTransactions();
        ((EditText) top(act).getView().findViewById(R.id.txtSearch)).setText("Coffee");
        act.onBackPressed();
        // Leaves before get_page_by_id has answered. The wait ensures the request went out, and
        // the sleep plus idle() deliver the answer after the fragment is gone, so the test only
        // goes on if that late answer is handled without failing.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("get_page_by_id")));
        Thread.sleep(300); // its answer
        idle();

        tapRow(act.findViewById(R.id.rcvPages), 0);
        waitFor(() -> ((TextView) act.findViewById(R.id.lblPageName)).getText().length() > 0);
        assertTrue(top(act) instanceof FragPageDetails);
        assertEquals("corner Cafe", ((TextView) act.findViewById(R.id.lblPageName)).getText().toString());
        // The logo letter is upper-cased: the name "corner Cafe" gives "C".
        assertEquals("C", ((TextView) act.findViewById(R.id.lblPageLogo)).getText().toString());
        // Address, city and zipcode are joined by single spaces.
        assertEquals("12 Main St Pune 411001", ((TextView) act.findViewById(R.id.lblAddress)).getText().toString());
        assertEquals("Open until 11:59 pm", ((TextView) act.findViewById(R.id.lblOpenHour)).getText().toString());
        LinearLayout week = act.findViewById(R.id.LoutInf);
        // Seven rows even though only one day was sent; a day with no entry reads "Closed".
        assertEquals(7, week.getChildCount());
        TextView first = week.getChildAt(0).findViewById(R.id.lblWeekName);
        // Row 0 is today in bold, and row 1 is the next day: with today = 3 (Tuesday), row 1 is
        // DAYS[3], Wednesday.
        assertEquals(DAYS[today - 1], first.getText().toString());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals("12:00 AM - 11:59 PM", ((TextView) week.getChildAt(0).findViewById(R.id.lblWeekTime)).getText().toString());
        assertEquals("Closed", ((TextView) week.getChildAt(1).findViewById(R.id.lblWeekTime)).getText().toString());
        assertEquals(DAYS[today % 7], ((TextView) week.getChildAt(1).findViewById(R.id.lblWeekName)).getText().toString());
        // Opening the details sends page_view_action carrying this page's id.
        assertEquals(cafe[1], lastRequest("page_view_action").get("page_id").getAsString());
        // links: only the filled ones show; each tap is counted and opens its app
        assertEquals(View.GONE, act.findViewById(R.id.imgFb).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.btnFollow).getVisibility());
        act.findViewById(R.id.imgWeb).performClick();
        assertEquals("https://corner.example", shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.imgCall).performClick();
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        // Waits for both click counts. The ids are compared as sorted strings, "6" before "7".
        waitFor(() -> server.requests().stream().filter(r -> r.action.equals("page_click_action")).count() == 2);
        // web and call, in whichever order the two calls arrive
        assertEquals(Arrays.asList("6", "7"), server.requests().stream().filter(r -> r.action.equals("page_click_action"))
                .map(r -> r.data.get("item_id").getAsString()).sorted().collect(Collectors.toList()));
    }

    /**
     * Covers the offers and timeline tabs, search in the timeline, opening a post from a row and
     * from the album, and the album post view with the server stopped.
     */
    @Test
    public void pageTabsOffersSearchedTimelineAndAlbumOpenTheirPosts() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // An offer worth 50 with discount_type "0", valid from today for seven days. It is the
        // only post sent with a post_image part, and the album is later expected to hold exactly
        // one picture.
        callJson("add_post", json("user_id", cafe[0], "page_id", cafe[1], "post_description", "Coffee for two", "publish", "2",
                "offer_type", "0", "discount_type", "0", "offer_value", "50", "offer_start_date", day(0),
                "offer_expired_date", day(7)), "post_image");
        String cake = post(cafe, "Cake slice", 12.9, 77.6);
        post(cafe, "Tea time", 12.9, 77.6);
        ActSetting act = settingsOf(cafe[0]);
        tapRow(act.findViewById(R.id.rcvPages), 0);
        // Three tabs must exist before any of them can be selected.
        waitFor(() -> ((TabLayout) act.findViewById(R.id.tab_layout)).getTabCount() == 3);
        TabLayout tabs = act.findViewById(R.id.tab_layout);
        // without Play services no location comes: the tabs load when chosen
        tabs.getTabAt(1).select();
        RecyclerView timeline = act.findViewById(R.id.rcvTimeLine);
        // The timeline lists all three posts, the offer included. Timeline loads use get_type "1"
        // and offers use "2"; choosing the timeline also sends page_click_action with item "11".
        waitFor(() -> timeline.getAdapter().getItemCount() == 3);
        assertEquals("1", lastRequest("get_posts").get("get_type").getAsString());
        assertEquals("11", lastRequest("page_click_action").get("item_id").getAsString());
        tabs.getTabAt(0).select();
        RecyclerView offers = act.findViewById(R.id.rcvAllEvent);
        waitFor(() -> offers.getAdapter().getItemCount() == 1);
        assertEquals("2", lastRequest("get_posts").get("get_type").getAsString());
        assertEquals("Coffee for two", rowText(offers, 0, R.id.lblPostDesc));
        // offer_value 50 with discount_type "0" is shown as a "Save up to" amount in rupees.
        assertEquals("Save up to \u20b950", rowText(offers, 0, R.id.lblSave));

        ((EditText) act.findViewById(R.id.txtSearch)).setText("Cake");
        // Typing "Cake" narrows the timeline from three rows to one.
        waitFor(() -> timeline.getAdapter().getItemCount() == 1);
        assertEquals("Cake slice", rowText(timeline, 0, R.id.lblPostDesc));
        timeline.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> top(act) instanceof FragPostDetails);
        // Tapping the row sends post_click_action with the id that post() returned for this post.
        assertEquals(cake, lastRequest("post_click_action").get("post_id").getAsString());
        waitFor(() -> "Cake slice".equals(((TextView) act.findViewById(R.id.lblPostDesc)).getText().toString()));

        act.onBackPressed();
        // Back rebuilds the details view, so the album list is looked up only after it exists
        // again.
        waitFor(() -> top(act) instanceof FragPageDetails && act.findViewById(R.id.rcvAlbumImages) != null);
        RecyclerView album = act.findViewById(R.id.rcvAlbumImages);
        waitFor(() -> album.getAdapter().getItemCount() == 1);
        tapRow(album, 0);
        waitFor(() -> top(act) instanceof FragAlbumPic);
        act.findViewById(R.id.gotoPostDetails).performClick();
        waitFor(() -> top(act) instanceof FragPostDetailsAlbum
                && "Coffee for two".equals(((TextView) act.findViewById(R.id.lblPostDesc)).getText().toString()));
        // with the connection down the post's loader closes
        act.onBackPressed();
        waitFor(() -> top(act) instanceof FragAlbumPic);
        // The server is stopped before the second opening, so this post request fails. The loader
        // dialog is captured as soon as the fragment is on top and then awaited until it closes.
        server.stop();
        act.findViewById(R.id.gotoPostDetails).performClick();
        waitFor(() -> top(act) instanceof FragPostDetailsAlbum);
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // the logo of a post that didn't load opens nothing
        top(act).getView().findViewById(R.id.imgPageLogo).performClick();
        // A null next intent means tapping the logo started no activity.
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    /** Page details after a Back, with that tab chosen anew (tabs load when chosen). */
    void openTab(ActSetting act, int tab) {
        // Waits until the details view is back with its three tabs, because tabs load only when
        // chosen.
        waitFor(() -> top(act) instanceof FragPageDetails && act.findViewById(R.id.tab_layout) != null
                && ((TabLayout) act.findViewById(R.id.tab_layout)).getTabCount() == 3);
        TabLayout tabs = act.findViewById(R.id.tab_layout);
        // First selects a neighbouring tab, then the wanted one, so the wanted tab gets a fresh
        // selection even if it is already current. For tab 1 this selects 2 and then 1.
        tabs.getTabAt((tab + 1) % 3).select();
        tabs.getTabAt(tab).select();
    }

    /** Edit on a row of an own post: the menu's Edit, then Yes to the edited version. */
    static void editRow(RecyclerView list, int row) {
        // Menu position 0 is Edit; lblYes in the next dialog picks the edited version.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgEditDeletePost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblYes).performClick();
    }

    /**
     * Covers an own offer with a saved draft: opening it from the offers tab or from the timeline
     * shows the draft text, and deleting it from a search removes the row and sends the original
     * id.
     */
    @Test
    public void ownPostsInTabsOpenTheirEditedVersionAndDeleteFromASearch() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        JsonObject coffee = json("user_id", cafe[0], "page_id", cafe[1], "post_description", "Coffee for two", "publish", "2",
                "offer_type", "1", "custom_offer", "Free cookie", "offer_start_date", day(0), "offer_expired_date", day(7));
        callJson("add_post", coffee, null);
        callJson("add_post", json("user_id", cafe[0], "page_id", cafe[1], "post_description", "Muffin deal", "publish", "2",
                "offer_type", "1", "custom_offer", "2 for 1", "offer_start_date", day(0), "offer_expired_date", day(7)), null);
        // Index 1 of the timeline listing is taken as the coffee post; it is the same row that is
        // later edited in both tabs.
        String coffeeId = call("get_posts", "page_id", cafe[1], "get_type", "1").getAsJsonArray("data").get(1)
                .getAsJsonObject().get("post_id").getAsString();
        coffee.addProperty("post_id", coffeeId);
        coffee.addProperty("post_description", "Coffee for three");
        coffee.addProperty("publish", "1");
        callJson("update_post", coffee, null); // Save: a draft copy, edit_flag "1"
        ActSetting act = settingsOf(cafe[0]);
        tapRow(act.findViewById(R.id.rcvPages), 0);
        openTab(act, 0);
        RecyclerView offers = act.findViewById(R.id.rcvAllEvent);
        waitFor(() -> offers.getAdapter().getItemCount() == 2);
        rowText(offers, 1, R.id.lblPostDesc);
        editRow(offers, 1);
        waitFor(() -> top(act) instanceof FragEditPost);
        // The edit screen shows the draft "Coffee for three", not the published "Coffee for two".
        assertEquals("Coffee for three", ((EditText) act.findViewById(R.id.txtDesc)).getText().toString());

        act.onBackPressed();
        openTab(act, 1);
        RecyclerView timeline = act.findViewById(R.id.rcvTimeLine);
        waitFor(() -> timeline.getAdapter().getItemCount() == 2);
        rowText(timeline, 1, R.id.lblPostDesc);
        editRow(timeline, 1);
        waitFor(() -> top(act) instanceof FragEditPost);
        assertEquals("Coffee for three", ((EditText) act.findViewById(R.id.txtDesc)).getText().toString());

        act.onBackPressed();
        openTab(act, 1);
        RecyclerView list = act.findViewById(R.id.rcvTimeLine);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) act.findViewById(R.id.txtSearch)).setText("Coffee");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        rowText(list, 0, R.id.lblPostDesc);
        // Menu position 1 is Delete, confirmed with lblYes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgEditDeletePost).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.lblYes).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The delete request carries the coffee post's id, even though the row was found through a
        // filtered list.
        assertEquals(coffeeId, lastRequest("delete_post").get("post_id").getAsString());
    }

    /**
     * Covers a guest who taps Follow, is asked to sign in, logs in, and then sees the page reload
     * once before following and unfollowing.
     */
    @Test
    public void guestSignsInFromFollowThenFollowsAndUnfollows() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        post(cafe, "Coffee for two", 12.98, 77.60);
        // Hours are given for day 2 only; the week still shows seven rows.
        JsonObject page = json("user_id", cafe[0], "page_id", cafe[1], "open_hours_type", "1");
        JsonArray hours = new JsonArray();
        hours.add(json("day", "2", "start_time", "09:00 AM", "end_time", "05:00 PM"));
        page.add("hours", hours);
        callJson("update_page", page, null);
        visitor("guest@mail.example");
        locationAt(12.97, 77.59);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        locationAt(12.97, 77.59);
        RecyclerView feed = main.findViewById(R.id.rcvNearByPost);
        // The feed shows the one post at 12.98, 77.60 for a device placed at 12.97, 77.59.
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        rowText(feed, 0, R.id.lblPostDesc);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lytPageLogo).performClick();
        // Tapping the page logo in a feed row opens the details, where Follow is visible to a
        // viewer who is not the owner.
        waitFor(() -> main.findViewById(R.id.btnFollow) != null && main.findViewById(R.id.btnFollow).getVisibility() == View.VISIBLE);
        Button follow = main.findViewById(R.id.btnFollow);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick(); // a guest is asked to sign in first
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please login to follow the page", shadowOf(ask).getMessage().toString());
        // The positive answer opens the sign-in choices; idle() lets that dialog appear before it
        // is looked up.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shown(SigninWithGoogleFacebookDialog.class).findViewById(R.id.btnLogin).performClick();
        Dialog login = shown(LogInDialog.class);
        ((EditText) login.findViewById(R.id.txtEmail)).setText("guest@mail.example");
        ((EditText) login.findViewById(R.id.textPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // Signing in is done once USER_ID is stored and get_page_by_id has been sent a second
        // time.
        waitFor(() -> !Prefs.getString("USER_ID", "").isEmpty()
                && server.requests().stream().filter(r -> r.action.equals("get_page_by_id")).count() == 2);
        Thread.sleep(300); // the reload's answer
        idle();
        // the page reloaded for the signed-in user: one week of hours, one tab listener
        assertEquals(7, ((LinearLayout) main.findViewById(R.id.LoutInf)).getChildCount());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("page_click_action")));
        Thread.sleep(300);
        // The sleep leaves time for a second click request to arrive. Exactly one proves the tab
        // listener was not added twice by the reload.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("page_click_action")).count());

        follow.performClick();
        // The button and count change at once on the click, before the server has answered.
        assertEquals("Following", follow.getText().toString());
        assertEquals("1 Follower", ((TextView) main.findViewById(R.id.lblFollow)).getText().toString());
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("follow_page")));
        assertEquals("true", lastRequest("follow_page").get("follow").getAsString());
        assertEquals(Prefs.getString("USER_ID", ""), lastRequest("follow_page").get("user_id").getAsString());
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        // Zero followers shows an empty label, not "0 Followers".
        assertEquals("", ((TextView) main.findViewById(R.id.lblFollow)).getText().toString());
        waitFor(() -> "false".equals(lastRequest("follow_page").get("follow").getAsString()));
        // The server's count is back to "0" after follow then unfollow.
        assertEquals("0", call("get_page_by_id", "page_id", cafe[1]).getAsJsonObject("data").get("follower_count").getAsString());
    }

    /**
     * Covers the list of followed pages: a screen closed before its empty answer, loading ten at a
     * time, unfollowing from a row, and opening a page from the list.
     */
    @Test
    public void pagesIFollowLoadPageByPageAndOpenOrUnfollow() throws Exception {
        String[] shop = owner("shop@shop.example", "Shop 0");
        String fan = visitor("fan@mail.example");
        Prefs.putString("USER_ID", fan); // the screen left before the (empty) list has come
        ActivityController<ActSetting> left = Robolectric.buildActivity(ActSetting.class).setup();
        left.get().findViewById(R.id.lytPageFollowing).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions();
        // The screen is destroyed while get_pages_following is pending; the sleep plus idle()
        // deliver the empty answer afterwards.
        left.pause().stop().destroy();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("get_pages_following")));
        Thread.sleep(300);
        idle();
        // Eleven more pages make twelve in all with "Shop 0".
        for (int i = 1; i <= 11; i++) call("add_page", "user_id", shop[0], "page_title", "Shop " + i, "city", "Pune");
        JsonArray pages = call("get_pages", "user_id", shop[0]).getAsJsonArray("data");
        // Twelve follow_page calls here, so the later unfollow is request number 13.
        for (int i = 0; i < 12; i++)
            call("follow_page", "user_id", fan, "follow", "true", "page_id", pages.get(i).getAsJsonObject().get("page_id").getAsString());
        Prefs.putString("USER_ID", fan);
        ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
        act.findViewById(R.id.lytPageFollowing).performClick();
        waitFor(() -> act.findViewById(R.id.rcvPublishedPost) != null
                && ((RecyclerView) act.findViewById(R.id.rcvPublishedPost)).getAdapter().getItemCount() == 10);
        RecyclerView list = act.findViewById(R.id.rcvPublishedPost);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("10", lastRequest("get_pages_following").get("page_offset").getAsString());
        assertEquals("Shop 0", rowText(list, 0, R.id.lblPageName));
        // A count of 1 uses the singular "Follower".
        assertEquals("1 Follower", rowText(list, 0, R.id.lblFollow));
        assertEquals("Shop 11", rowText(list, 11, R.id.lblPageName));

        Button follow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFollow);
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        waitFor(() -> server.requests().stream().filter(r -> r.action.equals("follow_page")).count() == 13);
        assertEquals("false", lastRequest("follow_page").get("follow").getAsString());
        // A 500-pixel-high list keeps only some rows on screen, so scrolling to the end and back
        // rebinds row 0 into a recycled holder. "Follow" must survive that rebinding.
        list.layout(0, 0, 1080, 500); // rows scrolled away and back are bound into recycled ones
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10000);
        assertEquals("Follow", rowText(list, 0, R.id.btnFollow));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> top(act) instanceof FragPageDetails
                && "Shop 1".equals(((TextView) act.findViewById(R.id.lblPageName)).getText().toString()));
        // lytSettingTop is hidden while page details show and visible again after Back to the
        // list.
        assertEquals(View.GONE, act.findViewById(R.id.lytSettingTop).getVisibility());
        act.onBackPressed();
        waitFor(() -> top(act) instanceof FragPageFollowing);
        assertEquals(View.VISIBLE, act.findViewById(R.id.lytSettingTop).getVisibility());
    }
}
