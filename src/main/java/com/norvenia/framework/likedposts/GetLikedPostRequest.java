/*
 * Builds the body of a paged request for a user's liked posts on a page, sending user, page,
 * offset and size as strings under snake_case keys.
 */
package com.norvenia.framework.likedposts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLikedPostRequest{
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
     * Every field starts empty, so an unset value is still serialized as an empty string instead
     * of being dropped, as Gson does with null by default. Offset and size stay text, so a number
     * such as 20 is set as "20".
     */
    public GetLikedPostRequest() {
        userId = "";
        pageId = "";
        page_offset = "";
        page_size = "";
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
