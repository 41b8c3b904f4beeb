/*
 * Read-only reply whose data is a LoginSubData, the same profile type the login reply carries, so
 * the same handling code can read it.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of update_user_phone_no. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class UpdatePhoneNoResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private LoginSubData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the JSON lacks data.
     */
    public LoginSubData getData() {
        return data;
    }
}
