/*
 * Mutable body naming the user, the post and how it is deleted; all three are strings the caller
 * sets before the object is serialised.
 */
package com.norvenia.framework.deletepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of delete_post. delete_type is "1" for a drafted or pending post and "2" for a
 * published one.
 */
public class DeletePostRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("post_id")
    @Expose
    private String postId = "";
    /**
     * A string, not an enum, so nothing here checks the value; left unset it goes out as an empty
     * string.
     */
    @SerializedName("delete_type")
    @Expose
    private String deleteType = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(String deleteType) {
        this.deleteType = deleteType;
    }
}
