/*
 * Shared body of the click and view counters. IRoidAppHelper.postRequest fills it, taking the user
 * id and phone number from stored preferences and the post id, or the comma-separated list, from
 * the caller.
 */
package com.norvenia.framework.postclick;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of post_click_action (one post id) and post_view_action (comma-separated post ids).
 */
public class PostClickOrViewRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("post_id")
    @Expose
    private String postId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
