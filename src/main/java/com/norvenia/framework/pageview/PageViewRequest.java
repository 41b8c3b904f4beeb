/*
 * Reports that a user opened a page, as the page_view_action body whose answer parses as
 * ViewResponse. It sends the same three keys as PageClickRequest, without an item_id.
 */
package com.norvenia.framework.pageview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageViewRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
