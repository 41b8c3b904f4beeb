/*
 * Mutable request body naming the user, the page whose images are wanted and a position; callers
 * fill it through the setters, then it is serialised as one JSON object.
 */
package com.norvenia.framework.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class GetAlbumRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("page_id")
    @Expose
    private String pageId = "";
    /**
     * Latitude and longitude travel as strings, not numbers, so the caller chooses the formatting;
     * left unset they are sent as empty strings.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude = "";
    @SerializedName("longitude")
    @Expose
    private String longitude = "";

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
