/*
 * Gathers stateless static utilities used across the screens. Validators test trimmed or cleaned
 * input against fixed patterns and return false for null, while the message helpers do nothing
 * when given a null activity or context. Date helpers turn server timestamps into relative or
 * re-formatted text and hand back the input when it cannot be parsed. URL helpers add a scheme or
 * a site base to bare input, and the post counters build a PostClickOrViewRequest from stored
 * preferences and send it through WebAPIClient with a shared callback that ignores the reply. The
 * only shared state is the compiled patterns and that stateless callback.
 */
package com.norvenia.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.framework.pageview.ViewResponse;
import com.norvenia.framework.postclick.PostClickOrViewRequest;
import com.pixplicity.easyprefs.library.Prefs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: validators, messages, dates, keyboard, device and
 * alarm utilities, URL normalising and the post click/view counters.
 */
public class IRoidAppHelper {

    private static final String TAG = "IRoidAppHelper";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Letters of any script, with spaces, dots, apostrophes and hyphens between them. */
    private static final Pattern USER_NAME = Pattern.compile("^\\p{L}[\\p{L} .'-]*$");
    /** Optional scheme, host with a dot and a 2+ letter TLD, optional port and path. */
    private static final Pattern URL = Pattern.compile("^(https?://)?[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)*\\.[a-z]{2,}(:\\d{1,5})?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Applied only after isValidPhone strips separators, so it sees digits with at most one
     * leading "+".
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{7,15}$");

    /** Length of the page name counter in FragCreatePage. */
    private static final int PAGE_NAME_MAX = 35;
    /**
     * Counted in UTF-16 chars, so a character outside the BMP counts as two.
     */
    private static final int PASSWORD_MIN = 6;

    // ---------------------------------------------------------------- validators

    public static boolean IsValidEmailAddress(String email) {
        // Pattern.matches must cover the whole string, so surrounding spaces make the address
        // invalid; nothing is trimmed here.
        return email != null && EMAIL.matcher(email).matches();
    }

    /** At least 6 characters, no spaces. */
    public static boolean IsValidPassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN && !password.contains(" ");
    }

    public static boolean IsValidUserName(String name) {
        // The name is trimmed first, so leading and trailing spaces are accepted, while a blank
        // name trims to "" and fails because the first character must be a letter.
        return name != null && USER_NAME.matcher(name.trim()).matches();
    }

    /** Not blank and at most 35 characters. */
    public static boolean IsValidPageName(String name) {
        // The blank test uses the trimmed text but the length test does not, so surrounding spaces
        // count toward the 35.
        return name != null && !name.trim().isEmpty() && name.length() <= PAGE_NAME_MAX;
    }

    public static boolean isURL(String url) {
        // The input is trimmed before matching; a host without a dot, such as "localhost", fails
        // because a 2+ letter top-level domain is required.
        return url != null && URL.matcher(url.trim()).matches();
    }

    /** 7 to 15 digits with an optional leading "+"; spaces, dashes, dots and brackets are ignored. */
    public static boolean isValidPhone(String phone) {
        // For example "+1 (555) 123-4567" is reduced to "+15551234567", eleven digits, which
        // passes.
        return phone != null && PHONE.matcher(phone.replaceAll("[\\s\\-().]", "")).matches();
    }

    // ---------------------------------------------------------------- messages

    /** Callers may run after their fragment detached, so a null activity shows nothing. */
    public static void showSnackBar(Activity activity, String message) {
        if (activity == null) return;
        // Anchors the Snackbar on the window's content view; a null message is shown as an empty
        // text.
        View root = activity.findViewById(android.R.id.content);
        if (root == null) return;
        Snackbar.make(root, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }

    /** A framework AlertDialog, so a Dialog's context without an AppCompat theme works too. */
    public static void showAlert(Context context, String message) {
        if (context == null) return;
        // A null listener on the OK button leaves the default behaviour, which is to dismiss the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ---------------------------------------------------------------- dates

    /**
     * "x ago" text for a server timestamp "yyyy-MM-dd HH:mm:ss" (read in the device's time
     * zone). An unparsable value is returned unchanged.
     */
    public static String getTimeDifferenceEnglish(String dateTime) {
        if (dateTime == null) return "";
        Date date;
        try {
            // parse(String) reads from the start of the text and ignores anything after the
            // pattern, so trailing fractions of a second still parse.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        } catch (ParseException e) {
            return dateTime;
        }
        // Integer division drops partial units at each step. A timestamp in the future gives a
        // negative count and falls into "Just now".
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) return "Just now";
        long minutes = seconds / 60;
        if (minutes < 60) return ago(minutes, "minute");
        long hours = minutes / 60;
        if (hours < 24) return ago(hours, "hour");
        long days = hours / 24;
        if (days < 7) return ago(days, "day");
        // Weeks and months use whole 7- and 30-day blocks, so 10 days gives "1 week ago", 45 days
        // gives "1 month ago" and 364 days gives "12 months ago".
        if (days < 30) return ago(days / 7, "week");
        if (days < 365) return ago(days / 30, "month");
        // Years are 365-day blocks, so 400 days gives "1 year ago".
        return ago(days / 365, "year");
    }

    private static String ago(long count, String unit) {
        // Only a count of exactly 1 drops the plural "s", so a count of 0 reads as "0 hours ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** Re-formats a date from inFormat to outFormat; an unparsable value is returned unchanged. */
    public static String getFormettedDate(Context context, String date, String inFormat, String outFormat) {
        if (date == null) return "";
        try {
            // Both formats use the device locale, so month and day names in outFormat come out in
            // the device language.
            Date parsed = new SimpleDateFormat(inFormat, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /** Today as "dd/MM/yyyy". */
    public static String setCurrentDateAsHint(Activity activity) {
        // The date is read from the device clock in its default time zone and locale.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // Falls back to the decor view so a window token exists even when no view has focus.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /** Shows the keyboard for the focused view, or forces it up when nothing has focus yet. */
    public static void showKeyboard(Activity activity) {
        // Unlike hideSoftKeyboard, activity must not be null here.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // ---------------------------------------------------------------- device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the currently active network is checked; being connected does not prove the server
        // is reachable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the GPS or the network location provider is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static String getDeviceid(Context context) {
        // Returns the system ANDROID_ID setting as text.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getDeviceWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int convertDpToPixel(float dp) {
        // Uses the system display density, not an activity's, so 3dp at density 1.5 gives 4.5,
        // which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Logs the Base64 SHA-1 of each signing certificate (the key hash Facebook login asks for). */
    @SuppressWarnings("deprecation")
    public static void getHashKey(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // The loop is skipped when the package info carries no signatures.
            if (info.signatures == null) return;
            for (Signature signature : info.signatures) {
                // "SHA" is the SHA-1 digest name.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e(TAG, "getHashKey", e);
        }
    }

    /** Lower-case hex MD5 of the text (passwords are sent hashed). */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits an
            // MD5 needs; text must not be null.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random "#RRGGBB" with every channel below 0xA0, so white text stays readable on it. */
    public static String generateColor() {
        Random random = new Random();
        // nextInt(0xA0) gives 0 to 159 per channel, so the palest possible colour is "#9F9F9F".
        return String.format("#%02X%02X%02X", random.nextInt(0xA0), random.nextInt(0xA0), random.nextInt(0xA0));
    }

    // ---------------------------------------------------------------- alarms

    private static PendingIntent alarmIntent(Context context, String action) {
        // Same action, package and request code give an equal intent, so setAlarm and canceAlarm
        // with the same action reach the same PendingIntent.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void canceAlarm(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels whatever alarm holds the PendingIntent built for this action; nothing happens if
        // none is set.
        am.cancel(alarmIntent(context, action));
    }

    /** One broadcast of action at the wall-clock time triggerAtMillis. */
    public static void setAlarm(Context context, String action, long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting again with the same action replaces the earlier alarm. RTC_WAKEUP wakes the
        // device, and set may deliver late on newer Android versions.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(context, action));
    }

    // ---------------------------------------------------------------- urls

    private static boolean hasScheme(String url) {
        String lower = url.toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A full URL is kept, a bare domain gets "https://", a handle goes under the site's base URL. */
    private static String socialUrl(String value, String domain, String base) {
        String url = value.trim();
        if (hasScheme(url)) return url;
        if (url.toLowerCase(Locale.ENGLISH).contains(domain)) return "https://" + url;
        // Leading "@" and "/" characters are stripped, so "@name" becomes the base URL followed by
        // "name"; value must not be null.
        return base + url.replaceFirst("^[@/]+", "");
    }

    public static String checkFacebookUrl(String url) {
        return socialUrl(url, "facebook.com", "https://www.facebook.com/");
    }

    public static String checktwitterUrl(String url) {
        return socialUrl(url, "twitter.com", "https://twitter.com/");
    }

    public static String checktGooglePlusUrl(String url) {
        return socialUrl(url, "plus.google.com", "https://plus.google.com/");
    }

    public static String checkWebUrl(String url) {
        String trimmed = url.trim();
        return hasScheme(trimmed) ? trimmed : "https://" + trimmed;
    }

    public static void openUrlInWebBrowser(Context context, String url) {
        try {
            // Uri.parse does not check the text, so a malformed URL still goes to whatever app
            // answers the view intent.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app can open " + url, e);
        }
    }

    // ---------------------------------------------------------------- post counters

    private static PostClickOrViewRequest postRequest(String postIds) {
        PostClickOrViewRequest request = new PostClickOrViewRequest();
        request.setPostId(postIds);
        // Reads the stored "USER_ID" and "PHONE_NUMBER" values, falling back to empty strings when
        // they are absent.
        request.setUserId(Prefs.getString("USER_ID", ""));
        request.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        return request;
    }

    /** Fire-and-forget: the reply is ignored, a failure only logged. */
    private static final Callback<ViewResponse> IGNORE = new Callback<ViewResponse>() {
        // The reply body is never read, so even an error reply passes silently.
        @Override
        public void onResponse(Call<ViewResponse> call, Response<ViewResponse> response) {
        }

        @Override
        public void onFailure(Call<ViewResponse> call, Throwable t) {
            // Only transport failures reach here, and they are logged, not retried.
            Log.e(TAG, "post counter", t);
        }
    };

    /** Counts a tap on one post (post_click_action). */
    public static void callPostClickService(String postId, Context context) {
        // Sends a single post id; the body and the shared callback go to WebAPIClient.
        WebAPIClient.getInstance(context).getPostClickAction(postRequest(postId), IGNORE);
    }

    /** Counts views of the comma-separated posts (post_view_action). */
    public static void callPostViewService(String postIds, Context context) {
        // The same body type as the click counter, with postIds holding the comma-separated list.
        WebAPIClient.getInstance(context).getPostViewAction(postRequest(postIds), IGNORE);
    }

    // ---------------------------------------------------------------- grid spacing

    /** Equal gaps between the cells of a grid with spanCount columns; no gap at the outer edges. */
    public static class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

        /**
         * Total gap in pixels between two neighbouring cells.
         */
        private final int spacing;
        private final int spanCount;

        /**
         * spanCount must match the grid's column count and must not be 0, since it divides every
         * offset.
         */
        public ItemDecorationAlbumColumns(int spacingPx, int spanCount) {
            this.spacing = spacingPx;
            this.spanCount = spanCount;
        }

        /**
         * Assumes every item fills exactly one span, so position % spanCount is its column.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view being removed has no adapter position and keeps its previous offsets.
            if (position == RecyclerView.NO_POSITION) return;
            int column = position % spanCount;
            // With spacing 12 and spanCount 3, columns get left 0, 4 and 8 and right 8, 4 and 0,
            // so every inner gap is 8 + 4 = 12 and both outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so the grid's top edge stays flush.
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
