/*
 * Sends the four string keys of one page click report to the server as JSON through Gson, which
 * writes the @SerializedName keys and not the Java field names.
 */
package com.norvenia.framework.pagclickaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of page_click_action. item_id names the control tapped on the page screen.
 */
public class PageClickRequest {
    /**
     * Every field starts as "", so a key the caller never sets still goes out as an empty string;
     * a null passed to a setter would make Gson leave that key out under its default settings.
     */
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";
    @SerializedName("page_id")
    @Expose
    private String pageId = "";
    @SerializedName("item_id")
    @Expose
    private String itemId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
