/*
 * Listens for phone-state broadcasts and, only when the state is ringing and an incoming number is
 * present, rebroadcasts that number within the app's own package.
 */
package com.norvenia.checkmobi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Passes a ringing incoming call on to the verification screen as the app's
 * "CallReceiver.MSG_CALL_START" broadcast, with the extras "incoming" and "number".
 */
public class CallReceiver extends BroadcastReceiver {
    public static final String MSG_CALL_START = "CallReceiver.MSG_CALL_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Other states, such as off-hook or idle, send nothing, and so does a ringing call whose
        // number the system withholds.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) && number != null)
            context.sendBroadcast(new Intent(MSG_CALL_START).putExtra("incoming", true).putExtra("number", number)
                    .setPackage(context.getPackageName()));
    }
}
