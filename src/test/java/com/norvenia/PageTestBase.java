/*
 * Shared helpers for the page tests. `callJson` posts a multipart request whose `data` part is a
 * whole JSON object, optionally with a picture part. `visitor` creates a verified user who owns no
 * page. `json` and `day` build request values. `shown` and `top` find what is on screen, and
 * `settingsOf` opens the settings activity as a given user. A user id stored in preferences by
 * these helpers is wiped after every test, so no test starts signed in.
 */
package com.norvenia;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvenia.activities.ActSetting;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.com.payrewards.R;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers of the page tests: stub setup with JSON data, taps on rows and dialogs, the settings host. */
public abstract class PageTestBase extends AppTest {

    @After
    public void signOut() {
        // Clearing all stored preferences here keeps a user id put there by `settingsOf` or a
        // sign-in from leaking into the next test.
        Prefs.clear();
    }

    /** Like call, with a JSON data object (for the hours list) and, when imagePart is set, a picture. */
    protected JsonObject callJson(String action, JsonObject data, String imagePart) throws Exception {
        // The form always carries the app's id and secret from resources and the action name; the
        // data object goes as one string part holding its JSON text.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_id", context.getString(R.string.api_id))
                .addFormDataPart("api_secret", context.getString(R.string.api_secret))
                .addFormDataPart("api_request", action).addFormDataPart("data", data.toString());
        // Only the field name varies with imagePart; the file part is always the same three bytes
        // typed image/jpeg under the name photo.jpg.
        if (imagePart != null)
            body.addFormDataPart(imagePart, "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + "request").post(body.build()).build();
        // try-with-resources closes the response after its body has been read in full; a body that
        // is not a JSON object makes `getAsJsonObject` throw.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** A verified user who owns no page: the user_id. */
    String visitor(String email) throws Exception {
        call("sign_up", "name", "Visitor", "email_id", email, "password", IRoidAppHelper.md5("secret1"));
        // Requesting the verification link is what turns the account verified; the response is
        // closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(server.verificationLink(email)).build()).execute().close();
        // Logs in with the same md5 hash used at sign-up and reads data.user_id; a reply without
        // that path throws.
        return call("login", "email_id", email, "password", IRoidAppHelper.md5("secret1")).getAsJsonObject("data").get("user_id").getAsString();
    }

    /**
     * Consecutive arguments pair up as key then value, e.g. json("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}. An odd count throws on the unpaired last key, and a repeated key keeps
     * its later value.
     */
    static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // `Calendar.add` rolls over months and years, e.g. 30 January plus 3 gives 02/02 of that
        // year; a negative count goes back.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /** The latest dialog of that type (Play services' own error dialogs come in between). */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walking from the newest shown dialog back means the most recent match wins, and later
        // dialogs of other types are skipped.
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static Fragment top(ActSetting act) {
        // The fragment now in the settings container, or null when nothing has been placed there.
        return act.getSupportFragmentManager().findFragmentById(R.id.fragContainerSettings);
    }

    /** The signed-in owner's settings screen with its pages listed. */
    ActSetting settingsOf(String userId) {
        // The id is stored before the activity is built, so the screen comes up as that user's.
        Prefs.putString("USER_ID", userId);
        ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
        RecyclerView pages = act.findViewById(R.id.rcvPages);
        // Returns only after at least one page row has arrived, so a user without a page, such as
        // one from `visitor`, never satisfies this wait.
        waitFor(() -> pages.getAdapter().getItemCount() > 0);
        return act;
    }
}
