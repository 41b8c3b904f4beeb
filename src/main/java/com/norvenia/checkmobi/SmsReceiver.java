/*
 * Pulls every message out of an SMS-received broadcast and forwards each message's digits, if it
 * has any, over the local broadcast manager.
 */
package com.norvenia.checkmobi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Passes the code of an incoming verification SMS (the digits of its text) on to the code screen
 * as the app's local "otp" broadcast, in its "message" extra.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // Strips every non-digit, so "Your code is 4821." becomes "4821"; digits from
            // elsewhere in the text are joined in as well.
            String code = sms.getMessageBody().replaceAll("\\D", "");
            if (!code.isEmpty())
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("otp").putExtra("message", code));
        }
    }
}
