/*
 * Read-only reply filled by Gson; unlike the post insight reply, data is a single InsightsPageData
 * object, not a list, and it has no default.
 */
package com.norvenia.framework.insights.pageinsights;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of insight_page_data. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class InsightsPageResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private InsightsPageData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the JSON has no data key.
     */
    public InsightsPageData getData() {
        return data;
    }
}
