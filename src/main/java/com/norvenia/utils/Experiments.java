/*
 * Each constant keeps its value as a String, with booleans converted by String.valueOf, so one
 * field serves both kinds of flag. The values are enum state shared by the whole process, so a
 * setValue call is seen by every later reader.
 */
package com.norvenia.utils;

/**
 * Remote-config flags. toString() is the remote-config key (the constant's name). Each flag holds
 * its local default until ActMain copies the fetched value in with setValue.
 */
public enum Experiments {
    UPGRADE_APP_LATEST_VERSION("1.0"),
    UPGRADE_APP_STORE_URL("market://details?id=app.com.payrewards"),
    UPGRADE_APP_FALLBACK_URL("https://play.google.com/store/apps/details?id=app.com.payrewards"),
    ENABLE_UPGRADE_PROMPT(false),
    IS_MANDATORY_TO_UPGRADE(false),
    ENABLE_APP_SHARING(true),
    /** Shared links are this plus "post_id=" + id; such a link opens the post. */
    APP_SHARE_BASE_URL("https://app.example/share?"),
    APP_SHARE_FALLBACK_URL("https://app.example/"),
    IS_LIKE_FEATURE_ENABLED(true),
    IS_FOLLOW_FEATURE_ENABLED(true);

    private String value;

    Experiments(String defaultValue) {
        this.value = defaultValue;
    }

    Experiments(boolean defaultValue) {
        this.value = String.valueOf(defaultValue);
    }

    public String getStringVal() {
        return value;
    }

    public boolean getBooleanVal() {
        // parseBoolean gives true only for "true" in any letter case. Any other text, a null
        // value, or a URL flag read this way gives false.
        return Boolean.parseBoolean(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = String.valueOf(value);
    }
}
