/*
 * Answer holding the industry list as GetIndustryData entries, plus the flag and msg strings.
 */
package com.norvenia.framework.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetIndustryResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    /**
     * Starts empty, so a reply without a data key still gives an empty list; a JSON null there
     * would replace it with null.
     */
    @SerializedName("data")
    @Expose
    private List<GetIndustryData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<GetIndustryData> getData() {
        return data;
    }
}
