/*
 * Answer to get_page_by_id, wrapping one GetPageByIdData beside flag and msg.
 */
package com.norvenia.framework.page.pagebyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageByIdResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    /**
     * Unlike the list responses, this field has no initial value, so it is null whenever the reply
     * lacks data; check it before reading the page.
     */
    @SerializedName("data")
    @Expose
    private GetPageByIdData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public GetPageByIdData getData() {
        return data;
    }
}
