/*
 * Mutable body with the same two keys as InsightsPageRequest, user_id and page_id; the two are
 * separate types, so a change to one does not reach the other.
 */
package com.norvenia.framework.insights;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class InsightsPostRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    /**
     * Page id as a string; unset, it is sent empty.
     */
    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
