/*
 * Read-only reply that reuses GetPostsData for its items, the same element type as the liked-post,
 * insight and edit replies, so code written for one of these lists works on the others.
 */
package com.norvenia.framework.draftedposts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvenia.framework.post.GetPostsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Post list reply. flag is "true" or "false" as a String; msg is the server's text for the user.
 * data keeps its empty list when the key is missing.
 */
public class GetDraftedPostResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private List<GetPostsData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GetPostsData> getData() {
        return data;
    }
}
