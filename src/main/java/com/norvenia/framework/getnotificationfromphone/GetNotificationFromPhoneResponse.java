/*
 * Read-only reply filled by Gson; flag and msg default to "" but data has no default, so it is
 * null whenever the key is absent or null.
 */
package com.norvenia.framework.getnotificationfromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of get_notification_from_phone. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class GetNotificationFromPhoneResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private GetNotificationFromPhoneData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May return null; check before reading fields.
     */
    public GetNotificationFromPhoneData getData() {
        return data;
    }
}
