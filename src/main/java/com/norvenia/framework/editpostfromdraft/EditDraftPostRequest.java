/*
 * Single-field body naming a post by id; the id is a string, and if never set the body still
 * carries post_id as an empty string.
 */
package com.norvenia.framework.editpostfromdraft;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of get_edited_posts: asks for the editable copy of a post.
 */
public class EditDraftPostRequest {
    @SerializedName("post_id")
    @Expose
    private String postId = "";

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
