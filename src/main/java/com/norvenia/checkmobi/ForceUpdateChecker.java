/*
 * Decides once per process whether the installed app is older than the remote latest version and,
 * if it is, hands the store and fallback URLs to a listener. Callers go through
 * with(context).onUpdateNeeded(listener).check(). The builder makes a fresh checker on every call,
 * but the static checked flag is shared, so only the first check after start or after resetCheck()
 * does anything.
 */
package com.norvenia.checkmobi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norvenia.utils.Experiments;

/**
 * Compares the installed version with the latest one from remote config and tells the listener
 * when the installed one is older. It checks once until resetCheck() is called.
 */
public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();
    /**
     * Static, so it spans every checker and builder. It is set before the comparison, so even a
     * check that finds no update blocks all later ones.
     */
    private static boolean checked = false;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, String fallbackUrl);
    }

    private final Context context;
    private final OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static void resetCheck() {
        checked = false;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void check() {
        if (checked)
            return;
        checked = true;
        String latestVersion = Experiments.UPGRADE_APP_LATEST_VERSION.getStringVal();
        String appVersion = getAppVersion();
        // An unreadable installed version is not taken as outdated.
        if (onUpdateNeededListener != null && !appVersion.isEmpty() && compareVersions(appVersion, latestVersion) < 0) {
            onUpdateNeededListener.onUpdateNeeded(Experiments.UPGRADE_APP_STORE_URL.getStringVal(),
                    Experiments.UPGRADE_APP_FALLBACK_URL.getStringVal());
        }
    }

    private String getAppVersion() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "version name not found", e);
            return "";
        }
    }

    /**
     * Dotted numeric comparison ("1.10" > "1.9", "1.0" == "1"). Each part counts by its leading
     * digits; a missing or non-numeric part counts as 0.
     */
    static int compareVersions(String a, String b) {
        // Example: "1.10" against "1.9" gives parts [1,10] and [1,9]; 1 equals 1, then 10 > 9, so
        // the result is 1. For "1.0" against "1", the missing second part counts as 0 and the
        // result is 0.
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? leadingNumber(pa[i]) : 0, nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb)
                return na < nb ? -1 : 1;
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        // At most 18 digits are read, which always fits in a long, so parseLong cannot overflow;
        // "3beta" reads as 3 and "rc1" as 0.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end)))
            end++;
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    public static class Builder {

        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        /**
         * Each call builds a new checker from the builder's current listener; a null listener
         * still sets the shared flag.
         */
        public void check() {
            new ForceUpdateChecker(context, onUpdateNeededListener).check();
        }
    }
}
