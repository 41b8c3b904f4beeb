/*
 * Reads the delete answer: flag and msg as strings, each keeping "" if the server leaves its key
 * out.
 */
package com.norvenia.framework.page.deletepage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeletePageResponse {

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
