/*
 * Body of the like call, naming the post, the user and the like value, all as strings. Callers
 * fill it through the setters before it is serialized, and any setter not called sends an empty
 * string rather than leaving the key out.
 */
package com.norvenia.framework.post.like;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * like is "true" to like the post and "false" to unlike it.
 */
public class LikeRequest {

    @SerializedName("post_id")
    @Expose
    private String postId = "";

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("like")
    @Expose
    private String like = "";

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
