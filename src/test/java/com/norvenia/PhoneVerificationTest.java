/*
 * Drives the phone verification activity down both of its paths. In the reverse-call path, an
 * incoming ring from the caller number written to the log confirms the phone. In the SMS path, the
 * code screen is offered after a wait and is exercised with cancel, a wrong code, a resend and an
 * injected SMS broadcast. Each test builds a fresh activity with only CALL_PHONE granted. Success
 * means the number, the +91 country code and the verified flag are stored, and the activity starts
 * ActMain and finishes. The helpers fill a field on whichever fragment holds the container, read
 * numbers and codes back from the log, and run queued main-thread work.
 */
package com.norvenia;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.common.primitives.Bytes;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActPhoneVerification;
import com.norvenia.fragments.verifiactionphonenumber.FragPhoneVerifiaction;
import com.norvenia.fragments.verifiactionphonenumber.FragPhoneVerificationEnterCode;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone verification, run from its activity (nothing in the app starts it). */
public class PhoneVerificationTest extends AppTest {

    /**
     * Kept so the reverse-call test can recreate the activity the way a rotation would.
     */
    private ActivityController<ActPhoneVerification> controller;
    private ActPhoneVerification act;

    @Before
    public void openScreen() {
        // only the calling permission is granted: the phone-state one is not
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        // Denies reading phone state at the TelephonyManager shadow as well, not just by leaving
        // the permission ungranted.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // `setup()` runs create, start, resume and visible, so the number screen is in place
        // before any test step.
        controller = Robolectric.buildActivity(ActPhoneVerification.class, new Intent(Intent.ACTION_MAIN)).setup();
        act = controller.get();
    }

    private Fragment screen() {
        // Looked up on every use, because the container switches between the number screen and the
        // code screen.
        return act.getSupportFragmentManager().findFragmentById(R.id.fragConatianerVerifiaction);
    }

    private void enter(int field, String text, int button) {
        ((EditText) screen().getView().findViewById(field)).setText(text);
        // The text is set before the click so validation sees it; `idle()` then lets the resulting
        // dialogs appear before anything is asserted.
        screen().getView().findViewById(button).performClick();
        idle();
    }

    /** The last thing the CheckMobi stand-in logged for that number, matched by the pattern's group 1. */
    private static String logged(String pattern) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CheckMobi");
        // Only the newest entry under the tag is matched; with no entries, `get(-1)` throws. For
        // example, "Calling \+919876543210 from (\+\d+)" returns the caller number as group 1.
        Matcher m = Pattern.compile(pattern).matcher(logs.get(logs.size() - 1).msg);
        // The log text doubles as the failure message, so a mismatch shows what was actually
        // logged.
        assertTrue(logs.get(logs.size() - 1).msg, m.find());
        return m.group(1);
    }

    /** The main looper run until the condition holds, for up to 25 s of real time (the SMS timer takes 15). */
    private static void waitLong(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time is used, so the 15 s timer gets real time to run. Each pass sleeps 100
        // ms, so about 250 passes happen before the timeout fails.
        long end = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
            idle();
        }
    }

    /** The phone rings: the telephony's phone-state broadcast with the caller's number. */
    private void ring(String caller) {
        // Sent through the activity, so any receiver registered for this action gets the ringing
        // state and number extras in the same form as the platform's broadcast.
        act.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, caller));
        idle();
    }

    private void assertVerifiedAndMainOpened(String shown) {
        // The number is stored without its prefix, which goes separately to COUNTRY_CODE.
        assertEquals("9876543210", Prefs.getString("PHONE_NUMBER", ""));
        assertEquals("+91", Prefs.getString("COUNTRY_CODE", ""));
        assertTrue(Prefs.getBoolean("IS_USER_VERIFIED", false));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        // The alert message at that moment is the failure text, so a leftover error is visible if
        // the activity did not finish.
        assertTrue(shown, act.isFinishing());
    }

    @Test
    public void reverseCliCallFromTheLoggedNumberVerifiesThePhone() {
        act = controller.recreate().get(); // rotated: the restored screen alone
        // A restored activity must hold exactly one fragment, not the restored one plus a fresh
        // copy.
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());
        ring("+15550100"); // a call while nothing is being validated is left alone
        assertEquals("", alertMessage());
        // Three rejected inputs in order: an empty field, the number with +91 in front (13
        // characters), and 8 digits. None of them reaches the log, as the empty tag afterwards
        // shows.
        enter(R.id.txtPhone, "", R.id.btnVerify);
        assertEquals("Enter the Phone number", alertMessage());
        enter(R.id.txtPhone, "+919876543210", R.id.btnVerify);
        assertEquals("Invalid phone number. Please don't add country code with phone number.", alertMessage());
        enter(R.id.txtPhone, "98765432", R.id.btnVerify);
        assertEquals("Invalid phone number. Phone number should be of 10 digits.", alertMessage());
        assertTrue(ShadowLog.getLogsForTag("CheckMobi").isEmpty());

        enter(R.id.txtPhone, "9876543210", R.id.btnVerify);
        // Ten digits pass, and the log then names the number with +91 and the caller number that
        // the confirming call has to come from.
        String caller = logged("Calling \\+919876543210 from (\\+\\d+)");
        ring(caller);
        assertEquals("Validation completed for 9876543210", alertMessage());
        // The positive button of the completion alert is what stores the result and opens the main
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertVerifiedAndMainOpened(alertMessage());
    }

    @Test
    public void smsCodeAfterFifteenSecondsWithCancelWrongCodeAndResend() throws Exception {
        // Round 0 cancels the code screen back to the number screen and round 1 stays, so a code
        // is requested twice and the newest log entry belongs to the second request.
        for (int round = 0; round < 2; round++) {
            Dialog before = ShadowDialog.getLatestDialog();
            enter(R.id.txtPhone, "9876543210", R.id.btnVerify);
            // Comparing against the dialog that was latest before the click keeps the first
            // round's SMS dialog from satisfying the second round's wait.
            waitLong(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof FragPhoneVerifiaction.DialogVerificationViaSms);
            Dialog viaSms = ShadowDialog.getLatestDialog();
            viaSms.findViewById(R.id.btnOk).performClick();
            idle();
            assertTrue(screen() instanceof FragPhoneVerificationEnterCode);
            if (round == 0) {
                screen().getView().findViewById(R.id.btnCancel).performClick();
                idle();
                assertTrue(screen() instanceof FragPhoneVerifiaction);
            }
        }
        String code = logged("SMS to \\+919876543210: your verification code is (\\d{4})");
        enter(R.id.txtCode, "", R.id.btnVerify);
        assertEquals("Please provide a valid code", alertMessage());
        // A code sure to differ from the real one: 1111 when the real code is 0000, otherwise
        // 0000.
        enter(R.id.txtCode, code.equals("0000") ? "1111" : "0000", R.id.btnVerify);
        assertEquals("Invalid Code. Please provide a valid code", alertMessage());
        assertFalse(Prefs.getBoolean("IS_USER_VERIFIED", false));

        screen().getView().findViewById(R.id.btnResend).performClick();
        // Resend first asks for confirmation; Yes sends a new SMS whose code replaces the earlier
        // one in the log.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        String resent = logged("SMS to \\+919876543210: your verification code is (\\d{4})");
        // the SMS arrives: its code fills the field
        byte[] pdu = SmsMessage.getSubmitPdu(null, "+15550100", "Your verification code is " + resent, false).encodedMessage;
        // A zero byte goes in front because a received 3gpp PDU starts with the service-centre
        // address length, which a submit PDU built with a null address lacks. The format and pdus
        // extras mirror the platform's SMS_RECEIVED broadcast.
        act.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
                .putExtra("pdus", new Object[]{Bytes.concat(new byte[]{0}, pdu)}));
        idle();
        // The message body mentions the code, and the field must end up holding exactly the resent
        // code.
        assertEquals(resent, ((EditText) screen().getView().findViewById(R.id.txtCode)).getText().toString());
        screen().getView().findViewById(R.id.btnVerify).performClick();
        idle();
        assertVerifiedAndMainOpened(alertMessage());
    }
}
