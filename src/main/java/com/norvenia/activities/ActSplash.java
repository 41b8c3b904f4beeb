/*
 * Acts as a pass-through launch screen. It sets a secret key on the verification settings
 * singleton and seeds the PHONE_NUMBER preference with a timestamp when it is empty. It then
 * starts the main activity and finishes itself.
 */
package com.norvenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import app.com.payrewards.R;

import com.norvenia.checkmobi.Settings;
import com.pixplicity.easyprefs.library.Prefs;

public class ActSplash extends ActBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.getInstance().setSecretKey("YOUR_CHECKMOBI_SECRET_KEY");
        setContentView(R.layout.act_splash);
        getCurrentTime();
        // Copies the incoming action and data into the new intent, so a launch with a data URI
        // reaches the main activity unchanged. finish removes the splash from the back stack.
        final Intent intent = new Intent(getIntent().getAction(), getIntent().getData(), this, ActMain.class);
        startActivity(intent);
        finish();
    }

    private void getCurrentTime() {
        Long tsLong = System.currentTimeMillis();
        String ts = tsLong.toString();
        Log.e("currentTime", ts);
        // Writes only when the value is missing or empty, so later launches keep the first
        // timestamp stored.
        if (Prefs.getString("PHONE_NUMBER", "").isEmpty()) Prefs.putString("PHONE_NUMBER", ts);
    }

}
