/*
 * Decoded reply to the like call, with only a status flag and a message; both stay empty strings
 * when the reply lacks them.
 */
package com.norvenia.framework.post.like;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeResponse {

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
