/*
 * Exercises the main activity: the near-by feed's paging, pull-to-refresh and reloads, search, the
 * remote-config upgrade prompt, shared post links opened through the splash or deep-link activity,
 * and the periodic location alarm. Requests are counted from the stub server's log by action, and
 * location fixes are pushed with locationAt at the moments the app waits for one. Remote flags
 * live in the Experiments enum, so each test snapshots them first, and afterwards restores them
 * and clears the config's server values. settle lets late answers arrive before counts are
 * checked, so a duplicate request would be seen.
 */
package com.norvenia;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvenia.activities.ActDeepLink;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSplash;
import com.norvenia.dialogs.Loader;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.utils.Experiments;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.com.payrewards.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-6: the near-by feed, search, remote flags and upgrade prompt, post links, location alarm. */
public class MainScreenTest extends AppTest {

    /**
     * Snapshot of every Experiments value, taken before each test and put back after it.
     */
    private final Map<Experiments, String> flags = new EnumMap<>(Experiments.class);

    @Before
    public void keepFlags() {
        for (Experiments e : Experiments.values()) flags.put(e, e.getStringVal());
    }

    @After
    public void restoreFlags() {
        // Both the config's server values and the enum values are reset, since tests set the
        // former and the app reads the latter.
        FirebaseRemoteConfig.setServerValues(new HashMap<>());
        for (Experiments e : Experiments.values()) e.setValue(flags.get(e));
    }

    /** The text of a view in a row as the list shows it now. */
    private static String shownText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
        // only ask for visible rows such as position 0.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int sent(String action) {
        int n = 0;
        // Counts every request to the stub server with this action, including ones made during
        // setup.
        for (StubServer.Received r : server.requests()) if (r.action.equals(action)) n++;
        return n;
    }

    /** How often the feed's first page was asked for. */
    private int firstPageLoads() {
        int n = 0;
        // Only requests with page_offset 0 count; later pages of the same action are ignored.
        for (StubServer.Received r : server.requests())
            if (r.action.equals("get_near_by_posts") && r.data.get("page_offset").getAsString().equals("0")) n++;
        return n;
    }

    /** ActMain started with this intent; its onResume asks for one fix, which the location manager gives. */
    private ActivityController<ActMain> startMain(Intent intent, double lat, double lng) {
        locationAt(lat, lng);
        ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class, intent).setup();
        // The fix is given both before and after setup; the second one answers the request made
        // while the activity resumes.
        locationAt(lat, lng);
        return main;
    }

    /** Lets the answers already asked for arrive, so that a repeated request would show. */
    private void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a main-looper idle, about half a second, so background
        // answers get posted and then run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * A downward drag on the list's pull-to-refresh layout. The layout calls its listener when the
     * spinner's animation ends on a drawn frame; Robolectric draws none, so the end is delivered here.
     */
    private void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A drag at x=100 from y=50 down to y=400, 350 px, then a lift; isRefreshing below tells
        // whether it was enough to start a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        // If the drag did not start a refresh, for example when the list is not at its top, there
        // is no animation to finish.
        if (!swipe.isRefreshing()) return;
        // onAnimationEnd is not public on View, so reflection calls it on each ImageView child,
        // the spinner, letting the layout notify its listener.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) instanceof ImageView) animationEnd.invoke(swipe.getChildAt(i));
    }

    /**
     * Twelve posts, ten per page: the first page gives 10 rows, scrolling to the end asks for
     * offset 10 and gets the last 2, and a pull reloads offset 0 back to 10 rows.
     */
    @Test
    public void nearByFeedPagesOnScrollRefreshesOnPullAndSignsUpThePhoneOnce() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // Latitudes run from 12.97 to 13.08 in steps of 0.01, so Offer 0 sits at the user's own
        // point and lists first.
        for (int i = 0; i < 12; i++) post(cafe, "Offer " + i, 12.97 + i * 0.01, 77.59);
        ActivityController<ActMain> controller = startMain(null, 12.97, 77.59);
        ActMain main = controller.get();
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        // Waiting also for is_sign_up ensures the phone sign-up has answered before its request is
        // inspected.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && Prefs.getString("is_sign_up", "").equals("1"));
        assertEquals("12.97", Prefs.getString("latitude", ""));
        assertEquals("12.97", lastRequest("sign_up_with_phone").get("user_lat").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), lastRequest("sign_up_with_phone").get("device_token").getAsString());

        list.scrollBy(0, 100000); // to the end of the first page
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("10", lastRequest("get_near_by_posts").get("page_offset").getAsString());

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pullToRefresh(main.findViewById(R.id.swipeRefreshLayout));
        // Three feed requests so far: the first page, offset 10, and this refresh.
        waitFor(() -> sent("get_near_by_posts") == 3 && list.getAdapter().getItemCount() == 10);
        assertEquals("0", lastRequest("get_near_by_posts").get("page_offset").getAsString());
        assertEquals("Offer 0", shownText(list, 0, R.id.lblPostDesc));

        // back on the screen: a new fix is stored, the loaded list stays and the phone is not signed up again
        controller.pause().resume();
        locationAt(12.98, 77.6);
        waitFor(() -> Prefs.getString("latitude", "").equals("12.98"));
        settle();
        assertEquals(1, sent("sign_up_with_phone"));
        // After settle the counts are still 1 and 3, so the resume requested neither again.
        assertEquals(3, sent("get_near_by_posts"));

        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // a login or logout meanwhile: the next fix reloads the first page and paging starts over
        Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
        controller.pause().resume();
        locationAt(12.97, 77.59);
        waitFor(() -> sent("get_near_by_posts") == 5 && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("10", lastRequest("get_near_by_posts").get("page_offset").getAsString());
    }

    private static boolean loaderShown() {
        // Looks through all shown dialogs for a Loader still showing, since several loaders may
        // have been created.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof Loader && d.isShowing()) return true;
        return false;
    }

    /**
     * With the server down, both failed loads must close their loaders; a loader started directly
     * with a new unshown ProgressDialog must also show and then close.
     */
    @Test
    public void failedLoadsHideTheLoader() throws Exception {
        server.stop(); // no backend: the post of a shared link and the first page both fail
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Experiments.APP_SHARE_BASE_URL.getStringVal() + "post_id=1"));
        ActMain main = startMain(link, 12.97, 77.59).get();
        waitFor(() -> !loaderShown());
        // the sign-in dialogs reload the first page with a dialog of their own, not yet shown
        ((FragNearByPost) shown(main)).callGetNearByPostsServiceApi(new ProgressDialog(main));
        assertTrue(loaderShown());
        waitFor(() -> !loaderShown());
    }

    @Test
    public void searchFiltersRowsThatActOnTheirOwnPostAndClosingReloads() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        post(cafe, "Coffee for two", 12.97, 77.59);
        String cake = post(cafe, "Cheese cake", 12.98, 77.59);
        post(cafe, "Tea time", 12.99, 77.59);
        // Writing the owner's id as USER_ID signs the owner in, so rows offer the edit/delete
        // menu.
        Prefs.putString("USER_ID", cafe[0]); // the owner is signed in
        ActMain main = startMain(null, 12.97, 77.59).get();
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.imgSearch).performClick();
        EditText search = main.findViewById(R.id.txtSearch);
        // Upper-case CAKE still matches Cheese cake, so the filter ignores case.
        search.setText("CAKE");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Cheese cake", shownText(list, 0, R.id.lblPostDesc));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Like, share and delete each act on the filtered row's own post, cake's id, not on
        // whatever sat at position 0 of the full list.
        row.findViewById(R.id.imgLikePost).performClick();
        waitFor(() -> sent("like_post") == 1);
        assertEquals(cake, lastRequest("like_post").get("post_id").getAsString());
        row.findViewById(R.id.imgSharePost).performClick();
        // The share starts a chooser; the wrapped EXTRA_INTENT carries text that ends with the
        // post id.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("post_id=" + cake));
        row.findViewById(R.id.imgEditDeletePost).performClick();
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(null, 1, 1); // Delete
        // Confirming with Yes sends delete_post, and the filtered list empties.
        ShadowDialog.getLatestDialog().findViewById(R.id.lblYes).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(cake, lastRequest("delete_post").get("post_id").getAsString());

        main.findViewById(R.id.imgBackNew).performClick(); // close search
        // Closing search asks for the first page again, the second such load; settle then shows no
        // third one, and the two remaining posts are listed.
        waitFor(() -> firstPageLoads() == 2 && list.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Coffee for two", shownText(list, 0, R.id.lblPostDesc));
        assertEquals(View.GONE, search.getVisibility());

        main.findViewById(R.id.imgSearch).performClick(); // searching again filters once per keystroke
        // Exactly one watcher after opening search a second time, so none piles up from the first
        // opening.
        assertEquals(1, shadowOf(search).getWatchers().size());

        // search closed over a post's details: the list beneath shows all its rows again
        search.setText("Coffee");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        waitFor(() -> shown(main) instanceof FragPostDetails);
        main.findViewById(R.id.imgBackNew).performClick();
        main.onBackPressed();
        // Search is closed while the details are shown; back then lands on the feed, which lists
        // both remaining posts again.
        waitFor(() -> shown(main) instanceof FragNearByPost && list.getAdapter().getItemCount() == 2);
    }

    private List<Dialog> upgradePrompts() {
        List<Dialog> prompts = new ArrayList<>();
        // Any shown dialog that contains the upgrade message view counts as a prompt, whether or
        // not it is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.lblUpgradeMessage) != null) prompts.add(d);
        return prompts;
    }

    /**
     * Sets the remote values a prompt needs: enabled, latest version 2.0, and store and fallback
     * URLs; mandatory picks the variant that cannot be dismissed.
     */
    private void serverOffersVersion2(boolean mandatory) {
        Map<String, Object> values = new HashMap<>();
        values.put("ENABLE_UPGRADE_PROMPT", true);
        values.put("IS_MANDATORY_TO_UPGRADE", mandatory);
        values.put("UPGRADE_APP_LATEST_VERSION", "2.0");
        values.put("UPGRADE_APP_STORE_URL", "market://details?id=app.com.payrewards");
        values.put("UPGRADE_APP_FALLBACK_URL", "https://store.example/payrewards");
        FirebaseRemoteConfig.setServerValues(values);
    }

    /** Only activities that something handles start (a missing one throws, as on a device). */
    private void browserHandles(String url) {
        // checkActivities(true) makes starting an unhandled intent throw; only a VIEW of the given
        // URL is registered, so the start that succeeds shows which URL the app chose.
        shadowOf((Application) context).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void optionalUpgradePromptShowsOnceADayAndUpgradeFallsBackWithoutAStore() {
        serverOffersVersion2(false);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        assertEquals("2.0", Experiments.UPGRADE_APP_LATEST_VERSION.getStringVal());
        Dialog prompt = upgradePrompts().get(0);
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).isCancelable());
        assertEquals(context.getString(R.string.upgrade_message),
                ((TextView) prompt.findViewById(R.id.lblUpgradeMessage)).getText().toString());
        // The stored show time is what keeps a second start on the same day from prompting again,
        // as the single prompt below shows.
        assertTrue(Prefs.getLong("UPGRADE_POPUP_SHOW_LAST_TIME", 0) > 0);

        Robolectric.buildActivity(ActMain.class).setup(); // another start the same day
        assertEquals(1, upgradePrompts().size());

        browserHandles("https://store.example/payrewards"); // no store app
        // With only the fallback URL resolvable, OK closes the prompt and starts that URL.
        prompt.findViewById(R.id.btnOk).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("https://store.example/payrewards", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void mandatoryUpgradePromptShowsOnEveryStartAndCannotBeCancelled() {
        serverOffersVersion2(true);
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        // A stop and restart brings a second prompt; the first is no longer showing, and the new
        // one cannot be cancelled and hides Cancel.
        controller.pause().stop().restart().resume();
        List<Dialog> prompts = upgradePrompts();
        assertEquals(2, prompts.size());
        Dialog prompt = prompts.get(1);
        assertTrue(prompt.isShowing());
        assertFalse(prompts.get(0).isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(context.getString(R.string.upgrade_message_mandatory),
                ((TextView) prompt.findViewById(R.id.lblUpgradeMessage)).getText().toString());

        // Registering the store URI makes it the one that is started.
        browserHandles("market://details?id=app.com.payrewards"); // a store app
        prompt.findViewById(R.id.btnOk).performClick();
        assertEquals("market://details?id=app.com.payrewards",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    private static Fragment shown(ActMain main) {
        // The fragment currently in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
    }

    @Test
    public void sharedLinkOpensThePostOverTheFeedAndBackReloadsTheFeedOnce() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = post(cafe, "Coffee for two", 12.97, 77.59);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Experiments.APP_SHARE_BASE_URL.getStringVal() + "post_id=" + id));
        // The link resolves to the splash activity; the test starts it under that class, then
        // builds ActMain from the intent the splash started.
        ActivityInfo handler = context.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ActSplash.class.getName(), handler.name);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, link.setClassName(context, handler.name)).setup().get();

        locationAt(12.97, 77.59);
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class, shadowOf(splash).getNextStartedActivity()).setup();
        ActMain main = controller.get();
        // Before any feed check, the post details from the link fill the main container.
        waitFor(() -> shown(main) instanceof FragPostDetails && shown(main).getView() != null);
        assertEquals("Coffee for two", ((TextView) shown(main).getView().findViewById(R.id.lblPostDesc)).getText().toString());
        assertEquals(id, lastRequest("get_post_by_id").get("post_id").getAsString());
        locationAt(12.97, 77.59); // the fix comes after the post: the feed beneath loads
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // After resume and back, the feed asks for its first page once more, making two; settle
        // proves there is no third, and the list keeps its one row.
        controller.pause().resume(); // back on the screen over the details
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragNearByPost);
        waitFor(() -> firstPageLoads() >= 2);
        settle();
        assertEquals(2, firstPageLoads());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void postLinkShowsThePostReadOnly() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = post(cafe, "Coffee for two", 12.97, 77.59);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/post?post_id=" + id));
        // This link resolves to ActDeepLink rather than to the splash activity.
        ActivityInfo handler = context.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ActDeepLink.class.getName(), handler.name);
        ActivityController<ActDeepLink> controller = Robolectric.buildActivity(ActDeepLink.class, link.setClassName(context, handler.name)).setup();
        ActDeepLink deepLink = controller.get();
        RecyclerView terms = deepLink.findViewById(R.id.rcvTermNCondition);
        waitFor(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() > 0);
        assertEquals("Coffee for two", ((TextView) deepLink.findViewById(R.id.lblPostDesc)).getText().toString());
        assertEquals("Corner Cafe", ((TextView) deepLink.findViewById(R.id.lblPageName)).getText().toString());
        // The post is fetched with an empty user_id, and the page-like button is hidden.
        assertEquals("", lastRequest("get_post_by_id").get("user_id").getAsString());
        assertEquals(View.GONE, deepLink.findViewById(R.id.imgPageLike).getVisibility());
        assertEquals(1, sent("term_condition"));

        deepLink = controller.recreate().get(); // rotated: the restored details alone
        // After recreate only the restored details fragment exists, and it fetches the post a
        // second time.
        assertEquals(1, deepLink.getSupportFragmentManager().getFragments().size());
        waitFor(() -> sent("get_post_by_id") == 2);
        // The sleep and idle let that answer land on the recreated activity before the next step.
        Thread.sleep(300); // its answer
        idle();

        // a link closed before its post arrives, then one opened while the connection is down
        Robolectric.buildActivity(ActDeepLink.class, link).create().start().stop().destroy();
        // This third request belongs to an activity destroyed before its answer; the answer is let
        // in to arrive after the destroy.
        waitFor(() -> sent("get_post_by_id") == 3);
        Thread.sleep(300); // its answer
        idle();
        server.stop();
        Robolectric.buildActivity(ActDeepLink.class, link).setup();
        Dialog loader = ShadowDialog.getLatestDialog();
        // With the server stopped the request fails, and the loader it showed has to close.
        waitFor(() -> !loader.isShowing());
    }

    @Test
    public void locationAlarmSendsTheFix() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        Prefs.putString("USER_ID", cafe[0]);
        startMain(null, 12.97, 77.59);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's PendingIntent carries the location-updater action.
        assertEquals("com.norvenia.helper.locationupdater", shadowOf(alarm.operation).getSavedIntent().getAction());
        // The trigger time is more than 50 seconds after now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 50000);

        // Firing the alarm runs the receiver, which asks for a fix; the fix given next is sent in
        // update_lat_long with the signed-in user id.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the receiver asks for a fix
        locationAt(13.5, 77.7);
        waitFor(() -> sent("update_lat_long") == 1);
        assertEquals("13.5", lastRequest("update_lat_long").get("user_lat").getAsString());
        assertEquals("77.7", lastRequest("update_lat_long").get("user_long").getAsString());
        assertEquals(cafe[0], lastRequest("update_lat_long").get("user_id").getAsString());
    }

    /**
     * With no providers, neither setup nor a pull reaches the server; with location on and no
     * network, the fix after resume leads to the internet-error alert and still no feed request.
     */
    @Test
    public void feedWaitsForLocationAndWarnsWithoutNetwork() throws Exception {
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        // The pull is made while location is off, so a refresh cannot start a feed request either.
        pullToRefresh(controller.get().findViewById(R.id.swipeRefreshLayout));
        settle();
        assertEquals(0, sent("get_near_by_posts"));
        assertEquals(0, sent("sign_up_with_phone"));

        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        locationAt(12.97, 77.59); // location on, network off
        controller.pause().resume();
        locationAt(12.97, 77.59);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.internet_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, sent("get_near_by_posts"));
    }
}
