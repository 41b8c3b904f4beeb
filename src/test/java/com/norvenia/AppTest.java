/*
 * Provides a shared Robolectric harness for the app's tests. Before each test it starts a
 * StubServer on the port that base_url names, using the app's api_id and api_secret, grants both
 * location permissions and turns location on. After each test it stops the server and drops
 * EventBus's default instance. Tests drive the UI, then call waitFor to pump the main looper until
 * answers from the stub have arrived, and read back what the app sent with lastRequest. call,
 * owner and post seed data by posting straight to the stub over a separate OkHttpClient, without
 * going through the app.
 */
package com.norvenia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvenia.helper.IRoidAppHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.com.payrewards.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stub server on the port that base_url names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // Retrofit and OkHttp take the VM's name to tell Android: on Android, as under Robolectric,
        // Retrofit hands its answers to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * A new server is made for every test, so requests() only lists what the current test sent.
     */
    protected StubServer server;
    protected Context context;
    /**
     * This client is used only for setup calls and for fetching verification links, never by the
     * app itself.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The port comes from base_url, so the stub listens exactly where the app's requests go.
        server = new StubServer(Uri.parse(context.getString(R.string.base_url)).getPort(),
                context.getString(R.string.api_id), context.getString(R.string.api_secret));
        server.start();
        // The permissions are granted on the shadow application before any activity is built, so
        // location requests from the code under test pass the permission check.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationOn();
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped before the bus is reset.
        server.stop();
        // The activities of a test are never destroyed, so their fragments would stay on the bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: the stub's answers arrive from OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) {
        // The 30-second deadline is measured on the wall clock because the stub's answers come
        // from real threads, not from Robolectric's scheduler.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // idle() runs every task already queued on the main looper, including the callbacks
            // that were posted there from OkHttp's threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // This fails only after the deadline has passed, and its message lists every request
            // the stub received, to show how far the app got.
            assertTrue("timed out; the stub got " + server.requests(), System.currentTimeMillis() < end);
            try {
                // The loop sleeps 20 ms between polls, so it checks about 50 times a second until
                // the condition holds or time runs out.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The data of the last request of that action that reached the stub. */
    protected JsonObject lastRequest(String action) {
        JsonObject last = null;
        // Every match overwrites the previous one, so the latest request with that action wins.
        for (StubServer.Received r : server.requests()) if (r.action.equals(action)) last = r.data;
        assertNotNull(action + " not sent; the stub got " + server.requests(), last);
        return last;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row, as a RecyclerItemClickListener sees it. */
    protected static void tapRow(RecyclerView list, int position) {
        // Measuring with 0,0 and laying out 1080 by 100000 px gives every row of a test-sized
        // adapter a view holder. Otherwise findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands 5 px inside the row's left edge, at its vertical middle; for example, a
        // row with top 200 and height 120 gets y = 260.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are sent at the same point 50 ms apart, well below the long-press timeout,
        // so a touch-based listener sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The message of the latest alert, "" when none has shown. */
    protected static String alertMessage() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the message CharSequence into a String, which is "null" if the
        // alert has no message.
        return latest == null ? "" : String.valueOf(shadowOf(latest).getMessage());
    }

    /** The text of a view in a row of a list on screen. */
    protected static String rowText(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Location on (each test starts so, unless it turns it off). */
    protected ShadowLocationManager locationOn() {
        // The shadow is returned so that callers can change providers or simulate positions
        // afterwards.
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    /** Location on, and the fix that the next location request gets. */
    protected void locationAt(double lat, double lng) {
        ShadowLocationManager lm = locationOn();
        // Both providers get the same coordinates, so the app receives this position whichever
        // provider it asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            // Each location is stamped with the current wall-clock time.
            l.setTime(System.currentTimeMillis());
            lm.simulateLocation(l);
        }
    }

    /** Test setup straight through the stub's API: one action with its data as key/value pairs. */
    protected JsonObject call(String action, String... keyValues) throws Exception {
        JsonObject data = new JsonObject();
        // Arguments are read in key/value pairs, and every value is stored as a JSON string; an
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) data.addProperty(keyValues[i], keyValues[i + 1]);
        // The request goes to base_url + "request" as a form carrying the credentials, the action
        // name, and the data serialised as JSON text.
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + "request")
                .post(new FormBody.Builder().add("api_id", context.getString(R.string.api_id))
                        .add("api_secret", context.getString(R.string.api_secret))
                        .add("api_request", action).add("data", data.toString()).build()).build();
        // try-with-resources closes the response, and a body that is not a JSON object makes
        // getAsJsonObject throw.
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** A verified user (password "secret1") with one page: {user_id, page_id}. */
    protected String[] owner(String email, String pageTitle) throws Exception {
        // The password is sent as IRoidAppHelper.md5 of "secret1", in the same form that the login
        // below uses.
        call("sign_up", "name", "Owner", "email_id", email, "password", IRoidAppHelper.md5("secret1"));
        // Fetching the stub's verification link marks the account as verified before the login;
        // the response is closed at once.
        http.newCall(new Request.Builder().url(server.verificationLink(email)).build()).execute().close();
        String userId = call("login", "email_id", email, "password", IRoidAppHelper.md5("secret1"))
                .getAsJsonObject("data").get("user_id").getAsString();
        call("add_page", "user_id", userId, "page_title", pageTitle, "open_hours_type", "2");
        JsonArray pages = call("get_pages", "user_id", userId).getAsJsonArray("data");
        // The last entry of get_pages is taken as the page just added; for a newly created user,
        // it is the only page.
        return new String[]{userId, pages.get(pages.size() - 1).getAsJsonObject().get("page_id").getAsString()};
    }

    /** A published post of the owner's page at that place: its post_id. */
    protected String post(String[] owner, String description, double lat, double lng) throws Exception {
        // The coordinates become strings through Java's double formatting, so 12.97 is sent as
        // "12.97".
        call("add_post", "user_id", owner[0], "page_id", owner[1], "post_description", description,
                "publish", "2", "latitude", "" + lat, "longitude", "" + lng);
        // The new post is found by its description among the first 100 published posts, so
        // duplicate descriptions return the first match.
        JsonArray mine = call("get_published_posts", "user_id", owner[0], "page_offset", "0", "page_size", "100")
                .getAsJsonArray("data");
        for (int i = 0; i < mine.size(); i++) {
            JsonObject p = mine.get(i).getAsJsonObject();
            if (p.get("post_description").getAsString().equals(description)) return p.get("post_id").getAsString();
        }
        // Reached when no post with that description is among those 100.
        throw new AssertionError("post not stored");
    }
}
