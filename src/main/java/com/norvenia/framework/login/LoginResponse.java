/*
 * Read-only reply filled by Gson; flag and msg default to "", while data, a LoginSubData, stays
 * null when absent, so a reply with either flag may lack it.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login. flag is "true" or "false" as a String; msg is the server's text for the user.
 * A "false" reply may still carry data, whose is_error tells why.
 */
public class LoginResponse {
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
     * Check for null before reading is_error.
     */
    public LoginSubData getData() {
        return data;
    }
}
