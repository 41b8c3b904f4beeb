/*
 * Status-only reply: Gson fills flag and msg, and either stays "" when its key is missing, so
 * reading them needs no null check.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class ResendMailResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
