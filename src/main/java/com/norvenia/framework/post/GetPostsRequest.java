/*
 * Serialized by Gson into the get_posts body, with paging and location values sent as strings.
 */
package com.norvenia.framework.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of get_posts for one page. get_type is "1" for the timeline and "2" for current offers.
 * request_id is echoed back, so the caller can drop answers to superseded requests.
 */
public class GetPostsRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    @SerializedName("get_type")
    @Expose
    private String getType = "";

    /**
     * Location goes as text beside the page filter; nothing in this class requires it to be set.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude = "";

    @SerializedName("longitude")
    @Expose
    private String longitude = "";

    /**
     * Paging values travel as text, so callers convert ints with String.valueOf; "" is sent when a
     * value is never set.
     */
    @SerializedName("page_offset")
    @Expose
    private String page_offset = "";

    @SerializedName("page_size")
    @Expose
    private String page_size = "";

    /**
     * For example, after sending ids "4" and then "5", a late reply echoing "4" no longer matches
     * the latest id and can be discarded, so the slower earlier answer does not replace the newer
     * list.
     */
    @SerializedName("request_id")
    @Expose
    private String request_id = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setGetType(String getType) {
        this.getType = getType;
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

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
