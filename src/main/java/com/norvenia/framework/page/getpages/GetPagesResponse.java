/*
 * Answer to get_pages: the flag and msg strings and a list of GetPagesData entries.
 */
package com.norvenia.framework.page.getpages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetPagesResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    /**
     * Starts as an empty list so callers can iterate it when the key is missing, though a JSON
     * null still sets it to null.
     */
    @SerializedName("data")
    @Expose
    private List<GetPagesData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<GetPagesData> getData() {
        return data;
    }
}
