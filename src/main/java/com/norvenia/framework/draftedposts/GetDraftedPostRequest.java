/*
 * Gson request body with four values for fetching drafted posts, written under the user_id,
 * page_id, page_offset and page_size keys. Every field starts as an empty string, and Gson by
 * default leaves out only null fields. So any value not set is still sent, as "", rather than
 * dropped.
 */
package com.norvenia.framework.draftedposts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDraftedPostRequest {
    @Expose
    @SerializedName("user_id")
    private String userId = "";
    @Expose
    @SerializedName("page_id")
    private String pageId = "";
    /**
     * The paging offset and size are strings, so callers format any numbers themselves before
     * setting them.
     */
    @Expose
    @SerializedName("page_offset")
    private String page_offset = "";

    @Expose
    @SerializedName("page_size")
    private String page_size = "";

    /**
     *
     * @return
     * The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The pageId
     */
    public String getPageId() {
        return pageId;
    }

    /**
     *
     * @param pageId
     * The page_id
     */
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
