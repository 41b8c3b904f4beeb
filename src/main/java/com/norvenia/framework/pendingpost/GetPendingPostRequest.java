/*
 * Builds a paged request for the pending posts of a user on a page, sending user id, page id,
 * offset and size as strings under snake_case JSON keys.
 */
package com.norvenia.framework.pendingpost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPendingPostRequest {
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("page_id")
    @Expose
    private String pageId;

    @SerializedName("page_offset")
    @Expose
    private String page_offset;

    @SerializedName("page_size")
    @Expose
    private String page_size;

    /**
     * Each field begins as an empty string, so an unset one is serialized as "" instead of being
     * omitted like a null under Gson's defaults. Numbers must be turned into text before the
     * setters are called, for example 10 is set as "10".
     */
    public GetPendingPostRequest() {
        userId = "";
        pageId = "";
        page_offset = "";
        page_size ="";
    }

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

    public String getPage_offset() {
        return page_offset;
    }

    public void setPage_offset(String page_offset) {
        this.page_offset = page_offset;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
