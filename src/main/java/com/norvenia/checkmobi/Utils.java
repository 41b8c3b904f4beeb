/*
 * Static helpers: one shows a one-button alert through a builder the caller supplies, the other
 * reports whether the device currently has a connected active network.
 */
package com.norvenia.checkmobi;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Shows a message with a single OK button that just closes it.
     */
    public static void ShowMessageBox(AlertDialog.Builder builder, String title, String message) {
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean IsNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so a missing manager and no active network both count
        // as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
