/*
 * These Robolectric tests drive the sign-in flows through real activities and dialogs. Each step
 * clicks a view, lets the app talk to the server object inherited from AppTest, then checks the
 * request that server recorded and what the app wrote to Prefs. Because answers arrive
 * asynchronously, every step waits with waitFor or idle before asserting. An empty USER_ID in
 * Prefs is how each test tells signed out from signed in. The helpers below open the chooser, fill
 * dialogs, create verified accounts and press alert buttons, and each test chains them into one
 * flow.
 */
package com.norvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.dialogs.ForgotPasswordDialog;
import com.norvenia.dialogs.LogInDialog;
import com.norvenia.dialogs.SignUpDialog;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.com.payrewards.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** Settings opened the way ActMain's header does, signed out. */
    private ActSetting settings() {
        // setup() drives the activity through create, start and resume, so the settings list
        // exists before rows are tapped.
        return Robolectric.buildActivity(ActSetting.class).setup().get();
    }

    /** The sign-in chooser from the settings' last row ("Login or create account"). */
    private Dialog chooserFromSettings(ActSetting act) {
        // Row index 6 is the same row that turns into the logout row once signed in, as the logout
        // test checks.
        tapRow(act.findViewById(R.id.rcvSettings), 6);
        Dialog chooser = shown(SigninWithGoogleFacebookDialog.class);
        assertTrue(chooser.isShowing());
        return chooser;
    }

    /**
     * The last dialog of that class shown: without Play services the chooser and the sign-up dialog
     * put its "get Google Play services" dialog over themselves.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog backwards means that a dialog of the same class opened
        // later is the one returned.
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String error(Dialog d, int id) {
        CharSequence e = ((EditText) d.findViewById(id)).getError();
        // A field without an error gives null, so an assertEquals against an expected message
        // fails cleanly instead of throwing.
        return e == null ? null : e.toString();
    }

    /** A user signed up and verified through the stub (password "secret1"): the user_id. */
    private String user(String name, String email, String phone) throws Exception {
        // The password goes to the server as the same MD5 hash the app sends, so a login made
        // through the app's own dialog matches it.
        call("sign_up", "name", name, "email_id", email, "password", IRoidAppHelper.md5("secret1"), "phone_no", phone);
        // Opening the verification link with a plain GET verifies the account; close() releases
        // the response.
        new OkHttpClient().newCall(new Request.Builder().url(server.verificationLink(email)).build()).execute().close();
        // Nothing here writes Prefs, so the app itself still counts as signed out after this
        // helper.
        return call("login", "email_id", email, "password", IRoidAppHelper.md5("secret1"), "phone_no", phone)
                .getAsJsonObject("data").get("user_id").getAsString();
    }

    /** The chooser's Login button, the form filled and sent: the login dialog. */
    private static Dialog login(Dialog chooser, String email, String password) {
        // The chooser and the login dialog both use R.id.btnLogin. findViewById is scoped to each
        // dialog, so the two clicks reach different buttons.
        chooser.findViewById(R.id.btnLogin).performClick();
        Dialog login = shown(LogInDialog.class);
        fill(login, R.id.txtEmail, email);
        fill(login, R.id.textPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** A button of an AlertDialog (either kind) pressed; its click arrives through the looper. */
    private static void press(Dialog alert, int which) {
        // The framework and support AlertDialog share no type that declares getButton, hence the
        // split cast. Any other Dialog type throws ClassCastException.
        Button b = alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(which)
                : ((android.support.v7.app.AlertDialog) alert).getButton(which);
        b.performClick();
        idle();
    }

    @Test
    public void likePromptOpensChooserWithLoginSignUpAndTerms() throws Exception {
        // The post sits 0.01 degrees north and east of the device fix set below, and the list must
        // show exactly this one post.
        post(owner("cafe@shop.example", "Corner Cafe"), "Coffee for two", 12.98, 77.60);
        // The account exists but is not signed in, so liking must first ask the user to log in.
        user("Ann", "ann@mail.example", "");
        locationAt(12.97, 77.59);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        locationAt(12.97, 77.59);
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so the list is
        // measured and laid out by hand with room for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgLikePost).performClick();
        assertEquals("Please login to like the post", alertMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog chooser = shown(SigninWithGoogleFacebookDialog.class);
        assertTrue(chooser.isShowing());

        // Each legal link starts an activity with its page as the data. getNextStartedActivity
        // removes that intent, so the second check sees only the second link.
        chooser.findViewById(R.id.lblTermAndService).performClick();
        assertEquals("https://help.company.example/portal/kb/articles/terms-of-service",
                shadowOf(main).getNextStartedActivity().getDataString());
        chooser.findViewById(R.id.lblPrivacyPolicies).performClick();
        assertEquals("https://help.company.example/portal/kb/articles/privacy-policy",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Sign-up opens on top and Cancel closes it alone; the chooser stays for the login that
        // follows.
        chooser.findViewById(R.id.btnLSignUp).performClick();
        Dialog signUp = shown(SignUpDialog.class);
        assertTrue(signUp.isShowing());
        signUp.findViewById(R.id.btnCancel).performClick();

        Dialog login = login(chooser, "ann@mail.example", "secret1");
        waitFor(() -> !Prefs.getString("USER_ID", "").isEmpty());
        // A successful login closes both the login dialog and the chooser under it.
        assertFalse(login.isShowing() || chooser.isShowing());
        assertEquals("Ann", Prefs.getString("NAME", ""));
        // the near-by list reloads for the signed-in user
        waitFor(() -> lastRequest("get_near_by_posts").get("user_id").getAsString().equals(Prefs.getString("USER_ID", "")));
    }

    @Test
    public void loginFromSettingsStoresProfileAndRefreshesSettings() throws Exception {
        // owner() returns the new account's user id in its first element, which is checked against
        // Prefs below.
        String[] shop = owner("shop@mail.example", "Corner Shop");
        ActSetting act = settings();
        Dialog chooser = chooserFromSettings(act);
        Dialog login = login(chooser, "shop@mail.example", "secret1");
        // The login answer arrives asynchronously, so the test waits for the dialog to close
        // before reading Prefs.
        waitFor(() -> !login.isShowing());
        JsonObject sent = lastRequest("login");
        // The plain password never goes out; the request carries its MD5 hash.
        assertEquals(IRoidAppHelper.md5("secret1"), sent.get("password").getAsString());
        assertEquals(shop[0], Prefs.getString("USER_ID", ""));
        assertEquals("Owner", Prefs.getString("NAME", ""));
        assertEquals("shop@mail.example", Prefs.getString("USER_EMAIL", ""));
        assertFalse(chooser.isShowing());
        // the settings screen now shows the user's page and the logout row
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("register_for_push")));
        assertEquals(shop[0], lastRequest("get_pages").get("user_id").getAsString());
        RecyclerView pages = act.findViewById(R.id.rcvPages);
        // The owner's single page then fills the pages list.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1);
        assertEquals(context.getString(R.string.logout), rowText(act.findViewById(R.id.rcvSettings), 6, R.id.lblItem));
    }

    @Test
    public void loginRefusesEmptyOrBadEmailAndShowsServerMessage() throws Exception {
        user("Ann", "ann@mail.example", "");
        // This is the request count before any input; it must be unchanged after the three
        // rejected attempts.
        int sent = server.requests().size();
        // First attempt: an empty e-mail, caught on the e-mail field before anything is sent.
        Dialog login = login(chooserFromSettings(settings()), "", "secret1");
        assertEquals(context.getString(R.string.enter_email_login), error(login, R.id.txtEmail));
        fill(login, R.id.txtEmail, "ann@mail");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(context.getString(R.string.invalid_email_1), error(login, R.id.txtEmail));
        fill(login, R.id.txtEmail, "ann@mail.example");
        fill(login, R.id.textPassword, "");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(context.getString(R.string.enter_password_login), error(login, R.id.textPassword));
        // Running the looper lets any queued request go out before the count is compared.
        idle();
        assertEquals(sent, server.requests().size());

        // A well-formed but wrong password does reach the server. Its message is shown while the
        // dialog stays open and nothing is stored.
        fill(login, R.id.textPassword, "wrong1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> alertMessage().equals("Incorrect e-mail address or password."));
        assertTrue(login.isShowing());
        assertEquals("", Prefs.getString("USER_ID", ""));
    }

    @Test
    public void unverifiedLoginOffersToResendTheMail() throws Exception {
        // The account is signed up without a phone number and never verified, since the link below
        // is only read, not opened.
        call("sign_up", "name", "Ann", "email_id", "ann@mail.example", "password", IRoidAppHelper.md5("secret1"));
        String firstLink = server.verificationLink("ann@mail.example");
        login(chooserFromSettings(settings()), "ann@mail.example", "secret1");
        waitFor(() -> alertMessage().startsWith("Please verify your e-mail address first"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE); // "Resend Email"
        waitFor(() -> alertMessage().startsWith("We have sent a new verification link"));
        assertEquals("ann@mail.example", lastRequest("resend_mail").get("email_id").getAsString());
        // Resending issues a fresh link, so the stored first link no longer matches.
        assertNotEquals(firstLink, server.verificationLink("ann@mail.example"));
        // No step of this flow signs the user in.
        assertEquals("", Prefs.getString("USER_ID", ""));
    }

    @Test
    public void loginFromAnotherPhoneUpdatesTheNumberWhenAccepted() throws Exception {
        // The account's phone differs from the number stored on the device below, and login then
        // asks about updating it.
        String id = user("Ann", "ann@mail.example", "5550001111");
        Prefs.putString("PHONE_NUMBER", "9876543210");
        Prefs.putString("COUNTRY_CODE", "+91");
        Dialog chooser = chooserFromSettings(settings());
        Dialog login = login(chooser, "ann@mail.example", "secret1");
        // The question is a support AlertDialog and is looked up through ShadowDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Declining refuses the login: a refusal message appears and no user id is stored.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("You can't login to your account unless you choose to update your phone number.", alertMessage());
        assertEquals("", Prefs.getString("USER_ID", ""));

        login.findViewById(R.id.btnLogin).performClick();
        // Waiting for a dialog other than the first makes sure the second login's question is the
        // one pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !login.isShowing());
        // Accepting sends this user's id together with the device's number and country code from
        // Prefs, and then completes the login.
        JsonObject sent = lastRequest("update_user_phone_no");
        assertEquals(id, sent.get("user_id").getAsString());
        assertEquals("9876543210", sent.get("phone_no").getAsString());
        assertEquals("+91", sent.get("country_code").getAsString());
        assertEquals(id, Prefs.getString("USER_ID", ""));
        assertEquals("ann@mail.example", Prefs.getString("USER_EMAIL", ""));
        // The device's number stays in Prefs instead of the account's old one.
        assertEquals("9876543210", Prefs.getString("PHONE_NUMBER", ""));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void signUpChecksTheFormAndSendsIt() throws Exception {
        Prefs.putString("PHONE_NUMBER", "9876543210");
        Dialog chooser = chooserFromSettings(settings());
        chooser.findViewById(R.id.btnLSignUp).performClick();
        Dialog signUp = shown(SignUpDialog.class);
        // Checks run in the order name, e-mail, password, and each click stops at the first bad
        // field.
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals(context.getString(R.string.empty_name), error(signUp, R.id.txtName));
        fill(signUp, R.id.txtName, "Ann Lee");
        fill(signUp, R.id.txtEmail, "ann@");
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals(context.getString(R.string.invalid_email_1), error(signUp, R.id.txtEmail));
        fill(signUp, R.id.txtEmail, "ann@mail.example");
        fill(signUp, R.id.txtPassword, "abc");
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals(context.getString(R.string.invalid_password), error(signUp, R.id.txtPassword));
        idle();
        // None of the rejected forms may reach the server as a sign_up request.
        assertTrue(server.requests().stream().noneMatch(r -> r.action.equals("sign_up")));

        fill(signUp, R.id.txtPassword, "secret1");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // The answer is a support AlertDialog, so its text is read from android.R.id.message
        // directly.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) answer.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Thank you for signing up."));
        JsonObject sent = lastRequest("sign_up");
        assertEquals("Ann Lee", sent.get("name").getAsString());
        assertEquals("ann@mail.example", sent.get("email_id").getAsString());
        assertEquals(IRoidAppHelper.md5("secret1"), sent.get("password").getAsString());
        // The phone number comes from Prefs, not from the form.
        assertEquals("9876543210", sent.get("phone_no").getAsString());
        press(answer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(signUp.isShowing() || chooser.isShowing());
        // Sign-up only leaves a pending verification, so the user is still signed out.
        assertEquals("", Prefs.getString("USER_ID", ""));
        assertNotNull(server.verificationLink("ann@mail.example"));
    }

    @Test
    public void forgotPasswordFromLoginSendsTheEmail() throws Exception {
        user("Ann", "ann@mail.example", "");
        int sent = server.requests().size();
        // Empty fields fail validation, so this login sends nothing; it only opens the dialog that
        // holds the link to the reset form.
        Dialog login = login(chooserFromSettings(settings()), "", "");
        login.findViewById(R.id.lblForgotPassword).performClick();
        // The reset form replaces the login dialog instead of stacking on top of it.
        assertFalse(login.isShowing());
        Dialog forgot = shown(ForgotPasswordDialog.class);
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals(context.getString(R.string.empty_email), error(forgot, R.id.txtEmail));
        fill(forgot, R.id.txtEmail, "nobody@mail");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals(context.getString(R.string.invalid_email_1), error(forgot, R.id.txtEmail));
        idle();
        assertEquals(sent, server.requests().size());

        fill(forgot, R.id.txtEmail, "nobody@mail.example");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // An unknown address reaches the server; its message appears and the form stays open for
        // another try.
        waitFor(() -> alertMessage().equals("No account is registered with this e-mail address."));
        assertTrue(forgot.isShowing());

        fill(forgot, R.id.txtEmail, "ann@mail.example");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // A known address closes the form and confirms with the address quoted.
        waitFor(() -> !forgot.isShowing());
        assertEquals("ann@mail.example", lastRequest("forgot_password").get("email_id").getAsString());
        assertEquals("We have sent password reset instructions to ann@mail.example.", alertMessage());
    }

    @Test
    public void googleSignInResultLogsInThroughSocialLogin() throws Exception {
        ActSetting act = settings();
        Dialog chooser = chooserFromSettings(act);
        chooser.findViewById(R.id.lytGoogle).performClick(); // no Play services here: nothing starts
        // The account JSON carries the fields read back below: id becomes social_id and photoUrl
        // becomes profile_pic. expirationTime is in epoch seconds, one hour from now.
        JSONObject account = new JSONObject().put("id", "g-4711").put("email", "ann@gmail.example")
                .put("displayName", "Ann Lee").put("photoUrl", "https://photos.example/ann.jpg")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "ann").put("grantedScopes", new JSONArray().put("email").put("profile"));
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
        // The result is delivered straight to onActivityResult, as if the sign-in screen had
        // returned.
        shadowOf(act).callOnActivityResult(7, Activity.RESULT_OK, result);
        waitFor(() -> !Prefs.getString("USER_ID", "").isEmpty());
        JsonObject sent = lastRequest("social_login");
        assertEquals("g-4711", sent.get("social_id").getAsString());
        // social_type names the provider, and the same word is stored as SOCIAL_TYPE.
        assertEquals("Google", sent.get("social_type").getAsString());
        assertEquals("ann@gmail.example", sent.get("email_id").getAsString());
        assertEquals("https://photos.example/ann.jpg", sent.get("profile_pic").getAsString());
        assertEquals("Ann Lee", Prefs.getString("NAME", ""));
        assertEquals("Google", Prefs.getString("SOCIAL_TYPE", ""));
        assertFalse(chooser.isShowing());
        waitFor(() -> server.requests().stream().anyMatch(r -> r.action.equals("register_for_push")));
        // Afterwards the settings row reads logout, just as after an e-mail login.
        assertEquals(context.getString(R.string.logout), rowText(act.findViewById(R.id.rcvSettings), 6, R.id.lblItem));
    }

    @Test
    @Config(shadows = FacebookGraph.class)
    public void facebookLoginResultLogsInThroughSocialLogin() throws Exception {
        ActSetting act = settings();
        Dialog chooser = chooserFromSettings(act);
        // first no profile (no network), then one without the e-mail (the user declined it), then with it
        for (String email : new String[]{null, "", ",\"email\":\"ann@fb.example\""}) {
            // Recording the newest alert before the click lets the error check below wait for a
            // new alert rather than an earlier one.
            Dialog before = ShadowAlertDialog.getLatestAlertDialog();
            chooser.findViewById(R.id.lytFacebook).performClick();
            // Clicking Facebook starts FacebookActivity for a result, and the test answers in its
            // place.
            Intent toFacebook = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(FacebookActivity.class.getName(), toFacebook.getComponent().getClassName());
            // what FacebookActivity hands back after the user's consent: a token result for the request
            Object request = toFacebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-100",
                    Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            // createTokenResult is reached through reflection, with setAccessible, to build the
            // result object the SDK reads back.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            // Example: the third pass sets me to the id and name fields followed by an email
            // field, which completes the profile JSON.
            FacebookGraph.me = email == null ? null : "{\"id\":\"fb-100\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\"" + email + "}";
            // receiveResult hands the activity a result for the very intent it started.
            shadowOf(act).receiveResult(toFacebook, Activity.RESULT_OK, new Intent()
                    .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
            // With no profile, or a profile without e-mail, the app shows its generic error and
            // keeps the chooser open for another try.
            if (email == null || email.isEmpty()) {
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
                assertEquals(context.getString(R.string.error_msg), alertMessage());
                assertTrue(chooser.isShowing());
            }
        }
        waitFor(() -> !Prefs.getString("USER_ID", "").isEmpty());
        // The two failed passes sent no social_login; only the last one did.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("social_login")).count());
        JsonObject sent = lastRequest("social_login");
        assertEquals("fb-100", sent.get("social_id").getAsString());
        assertEquals("Facebook", sent.get("social_type").getAsString());
        assertEquals("ann@fb.example", sent.get("email_id").getAsString());
        // The profile picture is the Graph picture URL built from the Facebook id.
        assertEquals("https://graph.facebook.com/fb-100/picture?type=large", sent.get("profile_pic").getAsString());
        assertEquals("Ann Lee", Prefs.getString("NAME", ""));
        assertEquals("Facebook", Prefs.getString("SOCIAL_TYPE", ""));
        assertFalse(chooser.isShowing());
    }

    /** Facebook's Graph API, which can't be reached here: "me" answers the user's fields (none: no network), anything else fails. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        /**
         * The field is static so each pass can set it before the result is delivered; null makes
         * every request fail as if offline.
         */
        static String me;

        @Implementation
        public static HttpURLConnection toHttpConnection(GraphRequestBatch requests) throws IOException {
            // Only a batch of exactly one request for "me" with a body set gets an answer;
            // anything else throws.
            if (requests.size() != 1 || !"me".equals(requests.get(0).getGraphPath()) || me == null)
                throw new IOException("no Facebook server here");
            // This connection never touches the network: it always reports 200 and returns me as
            // UTF-8 bytes.
            return new HttpURLConnection(new URL("https://graph.facebook.com/me")) {
                @Override
                public int getResponseCode() {
                    return 200;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
                }

                // Nothing is ever opened, so connect and disconnect do nothing; usingProxy is
                // abstract in HttpURLConnection and must be given.
                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }

    @Test
    public void logoutFromSettingsClearsTheProfile() throws Exception {
        String id = user("Ann", "ann@mail.example", "");
        // Logging in again directly fetches the profile fields the app would store. They are
        // copied to Prefs by hand, so the settings screen opens already signed in.
        JsonObject data = call("login", "email_id", "ann@mail.example", "password", IRoidAppHelper.md5("secret1"))
                .getAsJsonObject("data");
        Prefs.putString("USER_ID", id);
        Prefs.putString("NAME", data.get("name").getAsString());
        Prefs.putString("USER_EMAIL", data.get("email_id").getAsString());
        Prefs.putString("NOTIFICATION_MODE", data.get("notification_mode").getAsString());
        Prefs.putString("PUSH_ON", data.get("is_on_push").getAsString());
        ActSetting act = settings();
        RecyclerView rows = act.findViewById(R.id.rcvSettings);
        assertEquals(context.getString(R.string.logout), rowText(rows, 6, R.id.lblItem));
        // Tapping the row logs out at once, with no confirmation pressed; the wait ends when
        // USER_ID is cleared.
        tapRow(rows, 6);
        waitFor(() -> Prefs.getString("USER_ID", "").isEmpty());
        assertEquals(id, lastRequest("logout_user").get("user_id").getAsString());
        for (String key : new String[]{"NAME", "USER_EMAIL", "NOTIFICATION_MODE", "PUSH_ON"})
            assertEquals(key, "", Prefs.getString(key, ""));
        // Once signed out, the row goes back to offering login.
        assertEquals(context.getString(R.string.login_or_create_account), rowText(rows, 6, R.id.lblItem));
    }
}
