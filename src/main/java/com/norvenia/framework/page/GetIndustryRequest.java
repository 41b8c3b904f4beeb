/*
 * Request body for the industry list; it sends only user_id, which stays "" until setUserId is
 * called.
 */
package com.norvenia.framework.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetIndustryRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
