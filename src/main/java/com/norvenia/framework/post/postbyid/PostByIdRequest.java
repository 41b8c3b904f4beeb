/*
 * Body of the single-post call, naming the post and the requesting user; either one goes out as an
 * empty string unless its setter was called.
 */
package com.norvenia.framework.post.postbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostByIdRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("post_id")
    @Expose
    private String postId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
