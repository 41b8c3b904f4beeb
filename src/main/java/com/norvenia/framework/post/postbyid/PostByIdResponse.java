/*
 * Decoded reply to the single-post call. Unlike the list replies, data has no default, so getData
 * returns null when the reply carries no data key.
 */
package com.norvenia.framework.post.postbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostByIdResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    @SerializedName("data")
    @Expose
    private PostByIdData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public PostByIdData getData() {
        return data;
    }
}
