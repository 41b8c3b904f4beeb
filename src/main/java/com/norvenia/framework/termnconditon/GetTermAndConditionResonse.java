/*
 * Decoded reply for the terms and conditions: flag, message and a list of clauses. data starts
 * empty, so a reply without the key yields no clauses rather than null.
 */
package com.norvenia.framework.termnconditon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetTermAndConditionResonse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    @SerializedName("data")
    @Expose
    private List<GetTermNConditionData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<GetTermNConditionData> getData() {
        return data;
    }
}
