/*
 * Reads the flag and msg keys of a page click answer; a key absent from the reply keeps its ""
 * default, so the getters return "" and not null.
 */
package com.norvenia.framework.pagclickaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class PageClickResponse {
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
