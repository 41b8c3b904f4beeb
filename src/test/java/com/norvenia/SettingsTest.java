/*
 * Robolectric tests of the settings host ActSetting against the stub server. They cover the home
 * screen (pages, counters, menu rows), logging out, the account, password and notification
 * screens, and problem reports. Each test seeds the stub with the base class's call and stores the
 * user in Prefs the way login does. It then opens the activity, taps views and waits on the looper
 * until the expected screen is in the settings container or the expected pref or request appears.
 * Assertions read what the stub received and what Prefs hold.
 */
package com.norvenia;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragPageFollowing;
import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragLikedPost;
import com.norvenia.fragments.Post.FragPendingPost;
import com.norvenia.fragments.Post.FragPublishedPost;
import com.norvenia.fragments.settings.FragChangePassword;
import com.norvenia.fragments.settings.FragCreatePage;
import com.norvenia.fragments.settings.FragPushNotification;
import com.norvenia.fragments.settings.FragPushNotificationTest;
import com.norvenia.fragments.settings.FragReportProblem;
import com.norvenia.fragments.settings.FragSettings;
import com.norvenia.fragments.settings.FragUpdateAccount;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.com.payrewards.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-38: settings home, account, password, notifications and problem reports (ActSetting). */
public class SettingsTest extends AppTest {

    /**
     * Runs after every test, since the tests store USER_ID, modes and profile fields that a later
     * test would otherwise read as signed-in state.
     */
    @After
    public void clearPrefs() {
        Prefs.clear();
    }

    /** An owner stored as the login code stores a user: {user_id, page_id}. */
    private String[] signedIn(String email, String page) throws Exception {
        // owner gives {user_id, page_id}; the screens read the three prefs stored below as the
        // signed-in profile.
        String[] o = owner(email, page);
        Prefs.putString("USER_ID", o[0]);
        Prefs.putString("USER_EMAIL", email);
        Prefs.putString("NAME", "Owner");
        return o;
    }

    private ActSetting openSettings() {
        ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
        // Returns once settings home is the fragment in the container.
        waitFor(() -> shown(act) instanceof FragSettings);
        return act;
    }

    static Fragment shown(ActSetting act) {
        // Only the settings container is looked at; the result is null until a fragment has been
        // committed there.
        return act.getSupportFragmentManager().findFragmentById(R.id.fragContainerSettings);
    }

    /** Runs the looper until that screen is in the settings container. */
    private void waitShown(ActSetting act, Class<?> screen) {
        // isInstance also accepts subclasses of the screen class.
        waitFor(() -> screen.isInstance(shown(act)));
    }

    /** Back as the header's back arrow does it, until settings home is shown again. */
    private void back(ActSetting act) {
        // The wait lets callers rely on home being shown again when this returns.
        act.findViewById(R.id.imgBack).performClick();
        waitShown(act, FragSettings.class);
    }

    private static void tapMenu(ActSetting act, int position) {
        tapRow((RecyclerView) act.findViewById(R.id.rcvSettings), position);
    }

    /** Pull to refresh: what SwipeRefreshLayout calls when the user lets go. */
    private static void pull(View layout) throws Exception {
        // The listener is read by reflection from the private field of the support
        // SwipeRefreshLayout and called directly, skipping the drag gesture; a different field
        // name would throw NoSuchFieldException here.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Picks that row of the page picker shown last, after checking its header. */
    static Dialog pick(String header, int position) {
        // The header check makes sure the latest dialog is the expected picker before a row is
        // chosen.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(header, text(picker.getWindow().getDecorView(), R.id.txtHeader));
        ListView choices = picker.findViewById(R.id.listView);
        // A real row view from the adapter is passed in, so a listener that reads the clicked view
        // gets one. The picker is returned so the caller can check that it closed.
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        return picker;
    }

    /** The text of the tooltip shown last; it is closed. */
    static String tooltip(Context context) {
        // The latest popup is taken from the application's shadow. It must be showing, and it is
        // dismissed before its text is read.
        PopupWindow tip = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.dismiss();
        return ((TextView) tip.getContentView()).getText().toString();
    }

    private static int visibility(ActSetting act, int id) {
        return act.findViewById(id).getVisibility();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsPagesAndCountersRegistersPushAndDropsADeletedLastPage() throws Exception {
        // Two posts: one with no publish field, which the counters treat as a draft, and one
        // published with "2".
        String[] me = signedIn("shop@x.example", "Corner Shop");
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "draft one");
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "live one", "publish", "2");
        ActSetting act = openSettings();
        RecyclerView pages = act.findViewById(R.id.rcvPages);
        // Pages and counters come from separate requests, so the wait holds until both have
        // landed.
        waitFor(() -> pages.getAdapter().getItemCount() == 1 && visibility(act, R.id.lytDraftedPost) == View.VISIBLE);
        assertEquals("Corner Shop", rowText(pages, 0, R.id.lblPageName1));
        assertEquals(act.getString(R.string.settings), text(act.getWindow().getDecorView(), R.id.lblTitle));
        // counters show only above zero: 1 draft, 0 pending, 1 published
        assertEquals(View.GONE, visibility(act, R.id.lytPendingPost));
        assertEquals(View.VISIBLE, visibility(act, R.id.lytPublishedPost));
        assertEquals(View.VISIBLE, visibility(act, R.id.lytPageInsight));
        assertEquals(View.GONE, visibility(act, R.id.imgPageInfo));
        // The counters were asked for with the signed-in user's id.
        assertEquals(me[0], lastRequest("get_count").get("user_id").getAsString());
        JsonObject push = lastRequest("register_for_push");
        // no token stored yet: the current one goes
        assertEquals(me[0] + " " + FirebaseInstanceId.getInstance().getToken() + " android 1", push.get("user_id").getAsString() + " " + push.get("device_token").getAsString()
                + " " + push.get("device_type").getAsString() + " " + push.get("certificate_type").getAsString());

        // the last page goes (the stub answers "false" with an empty list): pull to refresh drops it
        call("delete_page", "user_id", me[0], "page_id", me[1]);
        // The refresh asks again, and the stub's empty answer for a user without pages clears the
        // list, the counters and page insight.
        pull(act.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> pages.getAdapter().getItemCount() == 0 && visibility(act, R.id.lytDraftedPost) == View.GONE);
        assertEquals(View.GONE, visibility(act, R.id.lytPageInsight));
        assertEquals(View.VISIBLE, visibility(act, R.id.imgPageInfo));
        // create post with no page: the prompt leads to create page
        act.findViewById(R.id.lytCreatePost).performClick();
        // With no page, the tap shows a dialog instead of opening the create-post screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof FragSettings.DialogwithoutPage);
        prompt.findViewById(R.id.lblCreatePage).performClick();
        waitShown(act, FragCreatePage.class);
        // Choosing create page closes the prompt as well as opening the screen.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void menuRowsListRowsAndCreatePostLeadToTheirScreens() throws Exception {
        String[] me = signedIn("shop@x.example", "Corner Shop");
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "draft one");
        // An offer window far in the future; the wait on the pending counter below relies on this
        // post being counted as pending.
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "later", "publish", "2",
                "offer_type", "1", "custom_offer", "2 for 1", "offer_start_date", "01/01/2099", "offer_expired_date", "02/01/2099");
        call("add_post", "user_id", me[0], "page_id", me[1], "post_description", "live one", "publish", "2");
        ActSetting act = openSettings();
        waitFor(() -> visibility(act, R.id.lytPendingPost) == View.VISIBLE);
        // Index i is menu row i. A null screen means the row starts another activity, checked by
        // the data of the intent it started, taken from the urls array at the same index.
        Class<?>[] screens = {FragUpdateAccount.class, FragPushNotification.class, null, null, FragReportProblem.class, null};
        String[] urls = {null, null, "https://help.vendor.example/portal/kb", "https://vendor.example/terms-and-policies", null,
                "https://vendor.example/"};
        for (int i = 0; i < screens.length; i++) {
            tapMenu(act, i);
            if (screens[i] != null) {
                waitShown(act, screens[i]);
                back(act);
            } else {
                // Each link row starts exactly one activity, so the next started activity is the
                // one this row opened.
                assertEquals(urls[i], shadowOf(act).getNextStartedActivity().getDataString());
            }
        }
        // With a user stored, row 6 reads logout.
        assertEquals(act.getString(R.string.logout), rowText(act.findViewById(R.id.rcvSettings), 6, R.id.lblItem));

        // Each counter row and its list screen share an index; the drafted and pending rows are
        // visible because of the seeded posts.
        int[] rows = {R.id.lytDraftedPost, R.id.lytPendingPost, R.id.lytPublishedPost, R.id.lytPostLiked, R.id.lytPageFollowing};
        Class<?>[] lists = {FragDraftedPost.class, FragPendingPost.class, FragPublishedPost.class, FragLikedPost.class, FragPageFollowing.class};
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            waitShown(act, lists[i]);
            // Going back only once each list's progress bar has gone means every load has finished
            // first.
            waitFor(() -> act.findViewById(R.id.item_progress_bar).getVisibility() != View.VISIBLE);
            back(act);
        }
        // Coming back reloads the pages, so the wait lets that reload land before the row is
        // tapped.
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rcvPages)).getAdapter().getItemCount() == 1);
        tapRow(act.findViewById(R.id.rcvPages), 0);
        waitShown(act, FragPageDetails.class);
        waitFor(() -> text(shown(act).getView(), R.id.lblPageName).length() > 0);
        back(act);

        // one page: straight to the create-post screen on that page
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rcvPages)).getAdapter().getItemCount() == 1);
        // With exactly one page, the tap goes straight to create post for it without a picker.
        act.findViewById(R.id.lytCreatePost).performClick();
        waitShown(act, FragCreatePost.class);
        assertEquals("Corner Shop", text(shown(act).getView(), R.id.lblPageTitle));
        back(act);

        // two pages: a picker first (once the reload on coming back has landed)
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rcvPages)).getAdapter().getItemCount() == 1);
        // A second page is seeded and a pull refresh brings it in, so the next tap has two pages
        // to choose from.
        call("add_page", "user_id", me[0], "page_title", "Second Shop", "open_hours_type", "2");
        pull(act.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> ((RecyclerView) act.findViewById(R.id.rcvPages)).getAdapter().getItemCount() == 2);
        act.findViewById(R.id.lytCreatePost).performClick();
        // Row 1 is the second page, so the create-post screen must show its title and the picker
        // must close.
        Dialog picker = pick(act.getString(R.string.select_page_to_publish), 1);
        waitShown(act, FragCreatePost.class);
        assertEquals("Second Shop", text(shown(act).getView(), R.id.lblPageTitle));
        assertFalse(picker.isShowing());
    }

    @Test
    public void signedOutTheLastRowIsLoginAndTheHelpIconsExplain() {
        // No USER_ID is stored, so the screen runs signed out.
        ActSetting act = openSettings();
        RecyclerView menu = act.findViewById(R.id.rcvSettings);
        // Signed out, row 6 offers login instead of logout.
        assertEquals(act.getString(R.string.login_or_create_account), rowText(menu, 6, R.id.lblItem));
        act.findViewById(R.id.imgPageInfo).performClick();
        assertEquals(act.getString(R.string.page_info_1), tooltip(context));
        act.findViewById(R.id.imgPostInfo).performClick();
        assertEquals(act.getString(R.string.post_info), tooltip(context));
        // Lets queued work run once so any request the screen might post has been sent before the
        // stub's log is checked.
        waitFor(() -> true);
        // Signed out, the home screen sends nothing at all.
        assertEquals("[]", server.requests().toString());
    }

    @Test
    public void logoutClearsTheProfileTheSocialTypeAndThePages() throws Exception {
        String[] me = signedIn("shop@x.example", "Corner Shop");
        // Extra profile prefs, so the check below can show that logout clears them as well.
        Prefs.putString("SOCIAL_TYPE", "Google");
        Prefs.putString("GENDER", "1");
        ActSetting act = openSettings();
        RecyclerView pages = act.findViewById(R.id.rcvPages);
        waitFor(() -> pages.getAdapter().getItemCount() == 1);
        tapMenu(act, 6);
        // USER_ID emptied is the sign that logout has finished on the app side.
        waitFor(() -> Prefs.getString("USER_ID", "").isEmpty());
        assertEquals(me[0], lastRequest("logout_user").get("user_id").getAsString());
        // The three prefs joined are empty only if every one of them was cleared.
        assertEquals("", Prefs.getString("SOCIAL_TYPE", "") + Prefs.getString("NAME", "") + Prefs.getString("GENDER", ""));
        // The pages list empties and the page panel switches back to its signed-out look without a
        // new page request.
        assertEquals(0, pages.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(act, R.id.lytPageInsight));
        assertEquals(View.VISIBLE, visibility(act, R.id.imgPageInfo));
        assertEquals(act.getString(R.string.login_or_create_account), rowText(act.findViewById(R.id.rcvSettings), 6, R.id.lblItem));
    }

    /** A real small JPEG in the app's cache dir. */
    private File jpeg(String name) throws Exception {
        File f = new File(context.getCacheDir(), name);
        // write returns false when no JPEG writer is found, so the assert fails early instead of
        // leaving a missing file.
        assertTrue(ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", f));
        return f;
    }

    /** The gallery's content provider: every picture it is asked for is that file (no row for null). */
    private static void galleryHolds(File photo) {
        // A later call registers a new provider for the same authority; the test relies on that
        // newer one answering the next gallery pick.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // Only the DATA column, which holds the file path.
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                // With null, the cursor has no row, so the picked picture resolves to nothing.
                if (photo != null) c.addRow(new Object[]{photo.getPath()});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }

    /** The album picker's answer to the screen that started it: these pictures under "images". */
    private ShadowActivity.IntentForResult pickImages(ActSetting act, File... photos) {
        // The next activity started for a result must be the album picker; its answer is built
        // here.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(AlbumSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<Image> images = new ArrayList<>();
        // Ids run 0, 1, 2… in pick order.
        for (File f : photos) images.add(new Image(images.size(), f.getName(), f.getPath(), true));
        // The started intent is returned so the caller can check its extras, such as the picture
        // limit.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        return started;
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    private List<String> files(String action) {
        // Same as lastFiles in the post helpers: the last matching request wins, and the result is
        // null if none arrived.
        List<String> files = null;
        for (StubServer.Received r : server.requests()) if (r.action.equals(action)) files = r.files;
        return files;
    }

    /** From the account screen: the photo dialog's gallery row, and the gallery's answer; the pick intent. */
    private static Intent pickFromGallery(ActSetting act) {
        shown(act).getView().findViewById(R.id.imgUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblGallery).performClick();
        // The gallery's answer is a fixed content URI; what it resolves to depends on the provider
        // galleryHolds registered last.
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return pick;
    }

    @Test
    public void updateAccountSendsTheEditsWithAPickedPhotoThenRemovesIt() throws Exception {
        signedIn("shop@x.example", "Corner Shop");
        // Stored profile fields the account screen shows; gender "1" is shown as Male in the
        // assert below.
        Prefs.putString("PHONE_NUMBER", "9876543210");
        Prefs.putString("GENDER", "1");
        Prefs.putString("Date_Of_BIRTH", "0000-00-00");
        ActSetting act = openSettings();
        tapMenu(act, 0);
        waitShown(act, FragUpdateAccount.class);
        View screen = shown(act).getView();
        assertEquals(act.getString(R.string.update_account), text(act.getWindow().getDecorView(), R.id.lblTitle));
        assertEquals("Owner shop@x.example 9876543210 Male", text(screen, R.id.txtName) + " " + text(screen, R.id.txtEmail)
                + " " + text(screen, R.id.txtPhone) + " " + text(screen, R.id.txtGender));
        // The e-mail is shown but can't be edited.
        assertFalse(screen.findViewById(R.id.txtEmail).isFocusable());
        type(screen, R.id.txtName, "Owner Two");
        screen.findViewById(R.id.lytGender).performClick();
        // Female in the gender popup is sent as "2" in the request checked below.
        shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.lblFemale).performClick();
        screen.findViewById(R.id.txtBirthDay).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2001, 2, 5 is 5 March and is shown as "05/03/2001".
        date.updateDate(2001, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.txtBirthDay).equals("05/03/2001"));
        galleryHolds(null); // a picture the gallery has no row for changes nothing
        pickFromGallery(act);
        galleryHolds(jpeg("me.jpg"));
        // The gallery now holds a real file, so this pick sets the photo. The intent's action
        // confirms it went to the system picker.
        assertEquals(Intent.ACTION_PICK, pickFromGallery(act).getAction());
        // The tick that saves appears once there are changes.
        assertEquals(View.VISIBLE, visibility(act, R.id.imgTick));
        act.findViewById(R.id.imgTick).performClick();
        waitShown(act, FragSettings.class);
        JsonObject sent = lastRequest("update_user_profile");
        // Name, gender 2 (female), the chosen date, delete_img 0 because a new photo was picked,
        // and is_login 1.
        assertEquals("Owner Two 2 05/03/2001 0 1", sent.get("name").getAsString() + " " + sent.get("gender").getAsString() + " "
                + sent.get("date_of_birth").getAsString() + " " + sent.get("delete_img").getAsString() + " " + sent.get("is_login").getAsString());
        // The picked photo goes as a single file part named profile_pic.
        assertEquals("[profile_pic]", files("update_user_profile").toString());
        assertEquals("Owner Two 2 05/03/2001", Prefs.getString("NAME", "") + " " + Prefs.getString("GENDER", "") + " " + Prefs.getString("Date_Of_BIRTH", ""));
        // The stored picture becomes the stub's upload location for that file.
        assertTrue(Prefs.getString("PROFILE_PIC", "").startsWith("http://127.0.0.1:8089/uploads/"));

        // removed, then another picked: the new one is kept
        tapMenu(act, 0);
        // Remove first, then pick again: the later pick wins.
        waitShown(act, FragUpdateAccount.class);
        shown(act).getView().findViewById(R.id.imgUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblRemoveProfilePic).performClick();
        pickFromGallery(act);
        act.findViewById(R.id.imgTick).performClick();
        waitShown(act, FragSettings.class);
        // A removal followed by a new pick sends delete_img 0 and keeps the new picture.
        assertEquals("0", lastRequest("update_user_profile").get("delete_img").getAsString());
        assertTrue(Prefs.getString("PROFILE_PIC", "").startsWith("http://127.0.0.1:8089/uploads/"));

        // again, removing the photo
        tapMenu(act, 0);
        waitShown(act, FragUpdateAccount.class);
        shown(act).getView().findViewById(R.id.imgUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblRemoveProfilePic).performClick();
        act.findViewById(R.id.imgTick).performClick();
        waitShown(act, FragSettings.class);
        // A removal with no new pick sends delete_img 1 and no file part.
        assertEquals("1", lastRequest("update_user_profile").get("delete_img").getAsString());
        assertEquals("[]", files("update_user_profile").toString());
        // The default "x" shows the pref was stored as empty rather than left unset.
        assertEquals("", Prefs.getString("PROFILE_PIC", "x"));
    }

    @Test
    public void withNoUserTheAccountScreenFetchesTheProfileByPhone() throws Exception {
        // A user who exists only on the stub, found by phone number; no USER_ID is stored.
        call("sign_up", "name", "Phone User", "email_id", "phone@x.example", "password", "x", "phone_no", "5550001111");
        Prefs.putString("PHONE_NUMBER", "5550001111");
        ActivityController<ActSetting> controller = Robolectric.buildActivity(ActSetting.class).setup();
        ActSetting act = controller.get();
        waitShown(act, FragSettings.class);
        // shown as FragSettings shows it (its row opens this screen only for a signed-in user)
        act.getSupportFragmentManager().beginTransaction().addToBackStack(FragUpdateAccount.class.getName())
                .replace(R.id.fragContainerSettings, new FragUpdateAccount(), FragUpdateAccount.class.getName()).commit();
        waitShown(act, FragUpdateAccount.class);
        View screen = shown(act).getView();
        waitFor(() -> text(screen, R.id.txtName).equals("Phone User"));
        assertEquals("phone@x.example", text(screen, R.id.txtEmail));
        // With no user id, the screen fetched the profile by the stored phone number.
        assertEquals("5550001111", lastRequest("get_data_from_phone").get("phone_no").getAsString());
        // After recreation the restored back stack keeps the account screen on top.
        assertTrue(shown(controller.recreate().get()) instanceof FragUpdateAccount); // rotated: the account screen stays
    }

    @Test
    public void changePasswordSendsBothMd5sAndIsHiddenForSocialAccounts() throws Exception {
        signedIn("shop@x.example", "Corner Shop");
        ActSetting act = openSettings();
        tapMenu(act, 0);
        waitShown(act, FragUpdateAccount.class);
        shown(act).getView().findViewById(R.id.btnChangePassword).performClick();
        waitShown(act, FragChangePassword.class);
        View screen = shown(act).getView();
        // New password and its check match, but the current one is empty.
        type(screen, R.id.txtNewPassword, "secret2");
        type(screen, R.id.txtVerifyPassword, "secret2");
        act.findViewById(R.id.imgTick).performClick();
        // The current-password field carries the error and nothing is sent.
        assertEquals(act.getString(R.string.empty_current_password), error(screen, R.id.txtCurrentPassword).toString());

        // Typing makes the tick visible again, which shows it reacts to the text.
        type(screen, R.id.txtCurrentPassword, "wrong11");
        assertEquals(View.VISIBLE, visibility(act, R.id.imgTick));
        act.findViewById(R.id.imgTick).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The stub rejects the wrong password; the alert shows its message and the screen stays.
        assertEquals("Your current password is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(act) instanceof FragChangePassword);

        // The test takes secret1 as the password of the owner seeded by owner.
        type(screen, R.id.txtCurrentPassword, "secret1");
        act.findViewById(R.id.imgTick).performClick();
        waitShown(act, FragUpdateAccount.class);
        JsonObject sent = lastRequest("change_password");
        // Both passwords are sent as MD5 hashes, never as plain text.
        assertEquals(IRoidAppHelper.md5("secret1") + " " + IRoidAppHelper.md5("secret2"),
                sent.get("old_password").getAsString() + " " + sent.get("new_password").getAsString());
        // A login with the new hash succeeding shows that the stub stored the change.
        assertEquals("true", call("login", "email_id", "shop@x.example", "password", IRoidAppHelper.md5("secret2")).get("flag").getAsString());

        back(act);
        // For either social type, the change-password button is hidden.
        for (String social : new String[]{"Google", "Facebook"}) {
            Prefs.putString("SOCIAL_TYPE", social);
            tapMenu(act, 0);
            waitShown(act, FragUpdateAccount.class);
            assertEquals(View.GONE, shown(act).getView().findViewById(R.id.btnChangePassword).getVisibility());
            back(act);
        }
    }

    private static boolean selected(View screen, int id) {
        return screen.findViewById(id).isSelected();
    }

    @Test
    public void notificationSettingsSendEachChangeAndKeepIt() throws Exception {
        String[] me = signedIn("shop@x.example", "Corner Shop");
        // Mode "3" shows as imgDefault and mode "2" as imgVibrate on this screen, as the asserts
        // below confirm.
        Prefs.putString("NOTIFICATION_MODE", "3");
        Prefs.putString("PUSH_ON", "1");
        Prefs.putString("EMAIL_ON", "1");
        Prefs.putString("PHONE_NUMBER", "9876543210");
        ActSetting act = openSettings();
        tapMenu(act, 1);
        waitShown(act, FragPushNotification.class);
        View screen = shown(act).getView();
        assertTrue(selected(screen, R.id.imgPushNotification) && selected(screen, R.id.imgDefault) && selected(screen, R.id.imgEmailNotifications));
        // The e-mail row shows because the stored user has an e-mail.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytEmailNotification).getVisibility());

        screen.findViewById(R.id.imgVibrate).performClick();
        waitFor(() -> Prefs.getString("NOTIFICATION_MODE", "").equals("2"));
        // The whole request body, field order included: mode 2 with push and e-mail unchanged,
        // plus the stored e-mail and phone.
        assertEquals("{\"user_id\":\"" + me[0] + "\",\"notification_mode\":\"2\",\"is_on_push\":\"1\",\"is_on_email\":\"1\","
                + "\"email_id\":\"shop@x.example\",\"phone_no\":\"9876543210\"}", lastRequest("update_notification_mode").toString());
        assertTrue(selected(screen, R.id.imgVibrate) && !selected(screen, R.id.imgDefault));

        // e-mail off keeps the mode just chosen
        screen.findViewById(R.id.imgEmailNotifications).performClick();
        waitFor(() -> Prefs.getString("EMAIL_ON", "").equals("0"));
        // Turning e-mail off keeps mode 2 and push on.
        assertEquals("2 1", Prefs.getString("NOTIFICATION_MODE", "") + " " + Prefs.getString("PUSH_ON", ""));
        assertEquals(act.getString(R.string.email_notification_off), text(screen, R.id.lblEmailNotification));
        assertTrue(selected(screen, R.id.imgVibrate));

        // unticking the mode turns push off: the panel closes and the next change sends push off
        screen.findViewById(R.id.imgVibrate).performClick();
        // Tapping the mode already chosen clears it, which turns push off and hides the mode
        // panel.
        waitFor(() -> Prefs.getString("PUSH_ON", "").equals("0"));
        assertEquals(View.GONE, screen.findViewById(R.id.lytNotificationDialog).getVisibility());
        screen.findViewById(R.id.imgEmailNotifications).performClick();
        waitFor(() -> Prefs.getString("EMAIL_ON", "").equals("1"));
        // The e-mail change that follows carries push off.
        assertEquals("0", lastRequest("update_notification_mode").get("is_on_push").getAsString());

        // a change that can't reach the server says so, and the toggles show what was saved
        server.stop();
        screen.findViewById(R.id.imgEmailNotifications).performClick();
        waitFor(() -> act.findViewById(R.id.snackbar_text) != null);
        assertEquals(act.getString(R.string.error_msg), text(act.getWindow().getDecorView(), R.id.snackbar_text));
        // The failed tap would have turned e-mail off; it stays on because the saved value is
        // EMAIL_ON 1, and push stays off.
        assertTrue(selected(screen, R.id.imgEmailNotifications) && !selected(screen, R.id.imgPushNotification));
        assertEquals(act.getString(R.string.email_notification_On), text(screen, R.id.lblEmailNotification));
        assertEquals(View.GONE, screen.findViewById(R.id.lytNotificationDialog).getVisibility());
    }

    @Test
    public void theTogglesOnlyNotificationScreenKeepsTheChosenModeAndReportsAFailedChange() throws Exception {
        signedIn("shop@x.example", "Corner Shop");
        Prefs.putString("NOTIFICATION_MODE", "3");
        Prefs.putString("PUSH_ON", "1");
        Prefs.putString("EMAIL_ON", "1");
        ActSetting act = openSettings();
        // no row opens this screen; it is shown as the settings rows show theirs
        act.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fragContainerSettings, new FragPushNotificationTest()).commit();
        waitShown(act, FragPushNotificationTest.class);
        View screen = shown(act).getView();
        screen.findViewById(R.id.imgVibrate).performClick();
        waitFor(() -> Prefs.getString("NOTIFICATION_MODE", "").equals("2"));
        screen.findViewById(R.id.imgEmailNotifications).performClick();
        waitFor(() -> Prefs.getString("EMAIL_ON", "").equals("0"));
        // The e-mail change sends the mode chosen just before, 2.
        assertEquals("2", lastRequest("update_notification_mode").get("notification_mode").getAsString());

        server.stop();
        screen.findViewById(R.id.imgEmailNotifications).performClick();
        waitFor(() -> act.findViewById(R.id.snackbar_text) != null);
        assertEquals(act.getString(R.string.error_msg), text(act.getWindow().getDecorView(), R.id.snackbar_text));
        // The failed tap would have turned e-mail back on; it stays off, as saved.
        assertFalse(selected(screen, R.id.imgEmailNotifications));
        // a mode that wasn't saved gives way to the saved one
        screen.findViewById(R.id.imgDefault).performClick();
        // The default mode picked while the stub is down gives way to the saved mode 2, so vibrate
        // is selected again.
        waitFor(() -> selected(screen, R.id.imgVibrate));
        assertFalse(selected(screen, R.id.imgDefault));
    }

    @Test
    public void withNoUserNotificationSettingsComeByPhoneAndChangesSendThem() throws Exception {
        // A phone-only user with mode 2, push on and e-mail off; only PHONE_NUMBER is stored, not
        // USER_ID.
        call("sign_up_with_phone", "phone_no", "5550001111", "device_id", "dev-1");
        call("update_notification_mode", "phone_no", "5550001111", "notification_mode", "2", "is_on_push", "1", "is_on_email", "0");
        Prefs.putString("PHONE_NUMBER", "5550001111");
        ActSetting act = openSettings();
        tapMenu(act, 1);
        waitShown(act, FragPushNotification.class);
        View screen = shown(act).getView();
        // The settings arrive through get_notification_from_phone, so the wait holds until mode 2
        // shows.
        waitFor(() -> selected(screen, R.id.imgVibrate));
        assertEquals(act.getString(R.string.push_notification_On), text(screen, R.id.lblPushNotification));
        assertEquals("5550001111", lastRequest("get_notification_from_phone").get("phone_no").getAsString());
        // The e-mail row is hidden for this user.
        assertEquals(View.GONE, screen.findViewById(R.id.lytEmailNotification).getVisibility());
        screen.findViewById(R.id.imgDefault).performClick();
        waitFor(() -> Prefs.getString("NOTIFICATION_MODE", "").equals("3"));
        JsonObject sent = lastRequest("update_notification_mode");
        // Mode 3 goes with the saved push 1 and e-mail 0.
        assertEquals("3 1 0", sent.get("notification_mode").getAsString() + " " + sent.get("is_on_push").getAsString()
                + " " + sent.get("is_on_email").getAsString());
        screen.findViewById(R.id.imgPushNotification).performClick();
        waitFor(() -> Prefs.getString("PUSH_ON", "").equals("0"));
        // Turning push off still sends e-mail 0 and hides the mode panel.
        assertEquals("0", lastRequest("update_notification_mode").get("is_on_email").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.lytNotificationDialog).getVisibility());
    }

    @Test
    public void reportSendsTheTextAndThePickedImages() throws Exception {
        String[] me = signedIn("shop@x.example", "Corner Shop");
        ActSetting act = openSettings();
        tapMenu(act, 4);
        waitShown(act, FragReportProblem.class);
        View screen = shown(act).getView();
        // The signed-in user's e-mail fills the field and can't be edited.
        assertEquals("shop@x.example", text(screen, R.id.txtEmailId));
        assertFalse(screen.findViewById(R.id.txtEmailId).isFocusable());
        type(screen, R.id.txtReport, "The map stays empty");
        screen.findViewById(R.id.addPhotos).performClick();
        // The picker was asked for at most 4 pictures; two come back and fill the image list.
        assertEquals(4, pickImages(act, jpeg("a.jpg"), jpeg("b.jpg")).intent.getIntExtra("limit", 0));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rcvImages)).getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
        screen.findViewById(R.id.btnSubmit).performClick();
        waitShown(act, FragSettings.class);
        // The exact body: user, e-mail, text and a photo_count equal to the number of pictures.
        assertEquals("{\"user_id\":\"" + me[0] + "\",\"email_id\":\"shop@x.example\",\"problem_description\":\"The map stays empty\","
                + "\"photo_count\":\"2\"}", lastRequest("report_problem").toString());
        // File parts are named photo1, photo2… in pick order.
        assertEquals("[photo1, photo2]", files("report_problem").toString());
        // After sending, the screen returns home and shows the thank-you alert.
        assertEquals("Thank you for reporting the problem. We will look into it.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reportChecksTheEmailAndAtMostFourImages() throws Exception {
        // Signed out, the e-mail field starts empty.
        ActSetting act = openSettings();
        tapMenu(act, 4);
        waitShown(act, FragReportProblem.class);
        View screen = shown(act).getView();
        View submit = screen.findViewById(R.id.btnSubmit);
        type(screen, R.id.txtReport, "It crashed");
        submit.performClick();
        // An empty e-mail is caught on the field before anything is sent.
        assertEquals(act.getString(R.string.enter_email), error(screen, R.id.txtEmailId).toString());
        type(screen, R.id.txtEmailId, "me@mail");
        submit.performClick();
        // "me@mail" has no dot after the @ part and is rejected as invalid.
        assertEquals(act.getString(R.string.invalid_email_1), error(screen, R.id.txtEmailId).toString());

        type(screen, R.id.txtEmailId, "me@mail.example");
        screen.findViewById(R.id.addPhotos).performClick();
        pickImages(act, jpeg("1.jpg"), jpeg("2.jpg"), jpeg("3.jpg"));
        // Three pictures still leave room, so the add button stays.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addPhotos).getVisibility());
        screen.findViewById(R.id.addPhotos).performClick();
        pickImages(act, jpeg("4.jpg"), jpeg("5.jpg"));
        // Three and then two make five, and the add button goes.
        assertEquals(View.GONE, screen.findViewById(R.id.addPhotos).getVisibility());
        submit.performClick();
        // Five pictures are refused with an alert, and no request is sent.
        assertEquals(act.getString(R.string.less_then_4_images), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> true);
        assertEquals("[]", server.requests().toString());

        // one image deleted: four go
        RecyclerView images = screen.findViewById(R.id.rcvImages);
        // The image list is laid out so the holder of row 0 and its delete button exist.
        images.measure(0, 0);
        images.layout(0, 0, 1080, 2000);
        // Deleting the first picture leaves four, which is within the limit.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        submit.performClick();
        waitShown(act, FragSettings.class);
        assertEquals("[photo1, photo2, photo3, photo4]", files("report_problem").toString());
        // Signed out, the report is sent with an empty user_id.
        assertEquals("", lastRequest("report_problem").get("user_id").getAsString());
    }
}
