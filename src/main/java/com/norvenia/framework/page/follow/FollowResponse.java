/*
 * Reads the follow answer as flag and msg strings, each "" when its key is absent from the reply
 * JSON.
 */
package com.norvenia.framework.page.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowResponse {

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
