/*
 * Holds a page's click, view and follow counts as strings bound to their snake_case JSON keys.
 * Each field starts as an empty string. Gson builds the object through its no-argument
 * constructor, so a count missing from the JSON reads back as an empty string, not null.
 */
package com.norvenia.framework.insights.pageinsights;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsightsPageData {
    @SerializedName("page_clicks")
    @Expose
    private String pageClicks = "";

    @SerializedName("page_views")
    @Expose
    private String pageViews = "";

    @SerializedName("page_follows")
    @Expose
    private String pageFollows = "";

    public String getPageClicks() {
        return pageClicks;
    }

    public void setPageClicks(String pageClicks) {
        this.pageClicks = pageClicks;
    }

    public String getPageViews() {
        return pageViews;
    }

    public void setPageViews(String pageViews) {
        this.pageViews = pageViews;
    }

    public String getPageFollows() {
        return pageFollows;
    }

    public void setPageFollows(String pageFollows) {
        this.pageFollows = pageFollows;
    }

}
