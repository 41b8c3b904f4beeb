/*
 * One industry entry: its id is the value later sent as industry_id in page requests, and
 * industryName is its readable name.
 */
package com.norvenia.framework.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetIndustryData {

    @SerializedName("id")
    @Expose
    private String id = "";

    @SerializedName("industry_name")
    @Expose
    private String industryName = "";

    public String getId() {
        return id;
    }

    public String getIndustryName() {
        return industryName;
    }
}
