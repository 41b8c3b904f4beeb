/*
 * Holds one clause's text, read from the description key; it is an empty string when the key is
 * missing.
 */
package com.norvenia.framework.termnconditon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One clause of the offer terms and conditions shown under each post.
 */
public class GetTermNConditionData {

    @SerializedName("description")
    @Expose
    private String description = "";

    public String getDescription() {
        return description;
    }
}
