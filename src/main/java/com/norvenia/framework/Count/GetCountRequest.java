/*
 * Single-field request body; the key stays in the JSON only while userId is non-null, so a
 * setUserId(null) drops it.
 */
package com.norvenia.framework.Count;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class GetCountRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
