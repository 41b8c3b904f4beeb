/*
 * Read-only item filled by Gson; missing keys leave "" rather than null, though an explicit JSON
 * null still sets null.
 */
package com.norvenia.framework.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One album image and the post it belongs to.
 */
public class GetAlbumData {
    @SerializedName("post_id")
    @Expose
    private String postId = "";
    @SerializedName("image")
    @Expose
    private String image = "";

    public String getPostId() {
        return postId;
    }

    public String getImage() {
        return image;
    }
}
