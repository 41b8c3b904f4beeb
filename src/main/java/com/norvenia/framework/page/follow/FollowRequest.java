/*
 * Body of a follow or unfollow call for one page and one user, serialized by Gson from the three
 * keys below.
 */
package com.norvenia.framework.page.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * follow is "true" to follow the page and "false" to unfollow it.
 */
public class FollowRequest {

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    /**
     * A String and not a boolean, so the literal text "true" or "false" is passed; left at "" the
     * request carries neither.
     */
    @SerializedName("follow")
    @Expose
    private String follow = "";

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
}
