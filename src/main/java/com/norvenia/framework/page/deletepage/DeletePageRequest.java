/*
 * Names the page to delete by page_id together with the caller's user_id; both stay "" until set,
 * and the class has no getters.
 */
package com.norvenia.framework.page.deletepage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeletePageRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
