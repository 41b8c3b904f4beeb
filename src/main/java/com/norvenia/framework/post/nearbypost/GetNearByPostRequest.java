/*
 * Body of the nearby-posts call: the user, a position and a page window, all sent as strings.
 * Callers fill it through the setters, and an unset field goes out as an empty string.
 */
package com.norvenia.framework.post.nearbypost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNearByPostRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("latitude")
    @Expose
    private String latitude = "";

    @SerializedName("longitude")
    @Expose
    private String longitude = "";

    /**
     * page_offset and page_size are plain text, and nothing here converts them or checks their
     * range, so any string the caller sets reaches the server as it is.
     */
    @SerializedName("page_offset")
    @Expose
    private String page_offset = "";

    @SerializedName("page_size")
    @Expose
    private String page_size = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPage_offset(String page_offset) {
        this.page_offset = page_offset;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
