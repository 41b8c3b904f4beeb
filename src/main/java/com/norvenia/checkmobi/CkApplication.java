/*
 * Sets up app-wide state once at process start: easyprefs Prefs backed by the default shared
 * preferences in private mode, and Calligraphy's default font config. setScreenName and logEvent
 * only write debug log lines tagged with the class's simple name.
 */
package com.norvenia.checkmobi;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The manifest's Application class. Screens also create it with {@code new} only to log screens and
 * events; no analytics service is available, so both go to the log and need no attached context.
 */
public class CkApplication extends Application {

    private static final String TAG = CkApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Prefs read or write elsewhere in the app, which is why it sits in
        // Application.onCreate.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        // No font assets ship with the app, so no default font path is set.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
    }

    public void setScreenName(Activity activity, String screenName) {
        // A null activity only drops the class name in parentheses from the log line.
        Log.d(TAG, "screen: " + screenName + (activity != null ? " (" + activity.getClass().getSimpleName() + ")" : ""));
    }

    public void logEvent(String name, String type) {
        Log.d(TAG, "event: " + name + " [" + type + "]");
    }
}
