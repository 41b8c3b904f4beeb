/*
 * Helpers for the post tests. Posts are seeded on the stub by sending add_post as a multipart form
 * over OkHttp. Each new post's id is then found by searching the owner's post lists through the
 * base class's call. Other helpers start ActMain or ActSetting under Robolectric and wait until
 * their first data has landed. They also find views in whichever fragment is on top of the host's
 * container, tap views and list rows, and answer dialogs and activities started for a result. The
 * rest read back what the stub received. UI steps end with idle so the looper runs the work a tap
 * posted.
 */
package com.norvenia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.pixplicity.easyprefs.library.Prefs;

import com.darsh.multipleimageselect.models.Image;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.com.payrewards.R;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the post tests share: seeding posts with pictures, opening the two hosts, tapping. */
abstract class PostTestBase extends AppTest {

    /**
     * One client for every seeding call of a test instance, so the add_post request can carry file
     * parts next to its JSON data field.
     */
    private final OkHttpClient client = new OkHttpClient();

    /** A small JPEG written to the app's cache dir. */
    protected File jpeg(String name) throws IOException {
        // 60 by 40 pixels, filled with a single colour: enough for a valid JPEG that stays small.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        // The same name always maps to the same cache file, so calling again with that name
        // overwrites the earlier picture.
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * add_post straight to the stub as the app sends it (multipart): a featured image and that
     * many photos, posted ("publish" 2) near Bangalore; more fields as key/value pairs. Its post_id.
     */
    protected String postWithImages(String[] owner, String description, int photos, String... keyValues) throws Exception {
        // Fixed fields go in first and the caller's pairs after. addProperty replaces an existing
        // key, so a pair such as "publish", "1" overrides the fixed "2".
        JsonObject data = new JsonObject();
        String[] base = {"user_id", owner[0], "page_id", owner[1], "post_description", description, "publish", "2",
                "latitude", "12.98", "longitude", "77.6"};
        for (int i = 0; i < base.length; i += 2) data.addProperty(base[i], base[i + 1]);
        // keyValues is read two at a time, so it must hold an even number of strings.
        for (int i = 0; i < keyValues.length; i += 2) data.addProperty(keyValues[i], keyValues[i + 1]);
        // The API credentials come from the app's own string resources, matching what the app puts
        // in its requests.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_id", context.getString(R.string.api_id))
                .addFormDataPart("api_secret", context.getString(R.string.api_secret))
                .addFormDataPart("api_request", "add_post").addFormDataPart("data", data.toString());
        MediaType jpg = MediaType.parse("image/jpeg");
        // The featured image always goes under post_image. Photos go as photo1 to photoN, so
        // photos = 0 sends the featured image alone.
        body.addFormDataPart("post_image", "featured.jpg", RequestBody.create(jpg, Files.readAllBytes(jpeg("f.jpg").toPath())));
        for (int i = 1; i <= photos; i++)
            body.addFormDataPart("photo" + i, "p" + i + ".jpg", RequestBody.create(jpg, Files.readAllBytes(jpeg("p.jpg").toPath())));
        // The endpoint is the base_url resource with "request" appended.
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + "request").post(body.build()).build();
        // The reply is read to the end and dropped; try-with-resources closes the response. The id
        // is looked up afterwards instead of being taken from the reply.
        try (Response response = client.newCall(request).execute()) {
            response.body().string();
        }
        return idOf(owner, description);
    }

    /** The post_id of the owner's draft, pending or published post with that description. */
    protected String idOf(String[] owner, String description) throws Exception {
        // Lists are searched in the order published, pending, drafted. The first post whose
        // description matches wins, so with two posts of the same description the published one is
        // returned.
        for (String action : new String[]{"get_published_posts", "get_pending_posts", "get_drafted_posts"}) {
            JsonArray list = call(action, "user_id", owner[0]).getAsJsonArray("data");
            for (int i = 0; i < list.size(); i++) {
                JsonObject p = list.get(i).getAsJsonObject();
                if (p.get("post_description").getAsString().equals(description)) return p.get("post_id").getAsString();
            }
        }
        // Reached only when no list holds that description.
        throw new AssertionError("no post " + description);
    }

    /** The stub's view of a post, as another user sees it. */
    protected JsonObject stored(String postId) throws Exception {
        return call("get_post_by_id", "post_id", postId).getAsJsonObject("data");
    }

    protected void signIn(String userId) {
        // Signing in here only stores the USER_ID pref the app reads; nothing is sent to the stub.
        Prefs.putString("USER_ID", userId);
    }

    /**
     * Set by feed so a test can drive ActMain's lifecycle afterwards; null until feed has run.
     */
    protected ActivityController<ActMain> mainController;

    /** ActMain at that place, once its near-by feed shows. */
    protected ActMain feed(double lat, double lng) {
        // The location is set before setup, so the activity already has it during its first
        // lifecycle steps, and set again once the activity is up.
        locationAt(lat, lng);
        mainController = Robolectric.buildActivity(ActMain.class, new Intent()).setup();
        ActMain main = mainController.get();
        locationAt(lat, lng);
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        // Returns only after the near-by list has at least one row, so callers need a post seeded
        // near that place.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** ActSetting of the signed-in user, once its pages are in (the loader they show is gone). */
    protected ActSetting settings() {
        ActSetting setting = Robolectric.buildActivity(ActSetting.class, new Intent()).setup().get();
        // The latest dialog right after setup is taken to be the loader; the wait holds until it
        // has been dismissed.
        android.app.Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        return setting;
    }

    protected static void click(View v) {
        v.performClick();
        // Runs the looper so fragment transactions and callbacks posted by the click have happened
        // before the next step.
        idle();
    }

    /** A view of the fragment on top (the screens below it have views of the same ids). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T on(FragmentActivity a, int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) top(a).getView().findViewById(id);
    }

    /** The fragment on top in the host's container. */
    protected static Fragment top(FragmentActivity a) {
        // ActMain's container is checked first, then the settings container. A host with neither
        // gives null, and on then throws NullPointerException.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
        return f != null ? f : a.getSupportFragmentManager().findFragmentById(R.id.fragContainerSettings);
    }

    protected static String text(FragmentActivity a, int id) {
        return ((android.widget.TextView) on(a, id)).getText().toString();
    }

    /** A row of a list on screen, laid out. */
    protected static View row(RecyclerView list, int position) {
        // Zero specs mean UNSPECIFIED. The very tall layout lets the RecyclerView bind holders for
        // rows far down; without a layout, findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the latest list dialog (the edit/delete menu, the offer kinds). */
    protected static void pick(int position) {
        // Expects the latest dialog to be a support AlertDialog with a list. The position also
        // serves as the item id.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, position, position);
        idle();
    }

    /** Answers the activity the host started last for a result, as the system would. */
    protected static void answer(FragmentActivity host, int resultCode, Intent data) {
        // Takes the next started-for-result intent off the shadow's queue, so successive calls
        // answer successive requests in the order they were made.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    /** A picture picked for the featured image goes through the crop activity, which is run here. */
    protected static void crop(FragmentActivity host) {
        // Only peeked here, so the answer call below is the one that takes it off the queue.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), request.getComponent().getClassName());
        // Built from the very intent the host sent, so the cropper works on the picked picture.
        // The result code and intent the cropper set are then handed back to the host.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        answer(host, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** What the album picker returns for these pictures. */
    protected static Intent album(File... pictures) {
        ArrayList<Image> images = new ArrayList<>();
        // Every picture gets id 0 and is marked selected; the path is the file's path.
        for (File f : pictures) images.add(new Image(0, f.getName(), f.getPath(), true));
        return new Intent().putParcelableArrayListExtra("images", images);
    }

    /** The file parts of the last request of that action. */
    protected List<String> lastFiles(String action) {
        // The last matching request wins. The result is null when the stub received no request of
        // that action.
        List<String> files = null;
        for (stubserver.StubServer.Received r : server.requests()) if (r.action.equals(action)) files = r.files;
        return files;
    }

    protected int count(String action) {
        int n = 0;
        for (stubserver.StubServer.Received r : server.requests()) if (r.action.equals(action)) n++;
        return n;
    }
}
