/*
 * Read-only reply filled by Gson: flag and msg keep "" when their keys are missing, but data has
 * no default and stays null, so getData() must be checked before use.
 */
package com.norvenia.framework.Count;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of get_count. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class GetCountResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private GetCountData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public GetCountData getData() {
        return data;
    }
}
