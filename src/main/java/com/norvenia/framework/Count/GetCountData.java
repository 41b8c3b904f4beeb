/*
 * Gson model for three counts read from the pending_count, draft_count and publish_count keys. The
 * fields start as empty strings, so a key missing from the JSON leaves its getter returning ""
 * instead of null. The counts are kept as strings, so callers must parse them to do any
 * arithmetic.
 */
package com.norvenia.framework.Count;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCountData {
    @Expose
    @SerializedName("pending_count")
    private String pendingCount = "";
    @Expose
    @SerializedName("draft_count")
    private String draftCount = "";
    @Expose
    @SerializedName("publish_count")
    private String publishCount = "";

    /**
     *
     * @return
     * The pendingCount
     */
    public String getPendingCount() {
        return pendingCount;
    }

    /**
     *
     * @param pendingCount
     * The pending_count
     */
    public void setPendingCount(String pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     *
     * @return
     * The draftCount
     */
    public String getDraftCount() {
        return draftCount;
    }

    /**
     *
     * @param draftCount
     * The draft_count
     */
    public void setDraftCount(String draftCount) {
        this.draftCount = draftCount;
    }

    /**
     *
     * @return
     * The publishCount
     */
    public String getPublishCount() {
        return publishCount;
    }

    /**
     *
     * @param publishCount
     * The publish_count
     */
    public void setPublishCount(String publishCount) {
        this.publishCount = publishCount;
    }
}
