/*
 * Shared answer type for three view and click actions, holding only flag and msg, each "" when
 * absent from the reply JSON.
 */
package com.norvenia.framework.pageview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of page_view_action, post_click_action and post_view_action.
 */
public class ViewResponse {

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
