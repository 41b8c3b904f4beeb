/*
 * Builds a paged request for the pages a user follows, with user id, offset and size kept as
 * strings under snake_case JSON keys.
 */
package com.norvenia.framework.page.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPagesFollowRequest {
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("page_offset")
    @Expose
    private String page_offset;

    @SerializedName("page_size")
    @Expose
    private String page_size;

    /**
     * Empty defaults keep every key in the serialized body even before its setter is called,
     * because Gson drops null fields by default.
     */
    public GetPagesFollowRequest() {
        userId = "";
        page_offset = "";
        page_size = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
