/*
 * Read-only reply filled by Gson; flag and msg default to "", but data, an
 * UpdateNotificationModeData, has no default and is null when the key is absent.
 */
package com.norvenia.framework.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of update_notification_mode. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class UpdateNotificationModeResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private UpdateNotificationModeData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Check for null before use.
     */
    public UpdateNotificationModeData getData() {
        return data;
    }
}
