/*
 * Reads the add_post answer as flag and msg strings; either stays "" when the reply lacks its key.
 */
package com.norvenia.framework.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddPostResponse {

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
