/*
 * Shared by AddPageRequest, UpdatePageRequest and GetPageByIdData as the element of their hours
 * arrays, so one shape is both sent and read back.
 */
package com.norvenia.framework.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of opening hours. day is "1" (Sunday) to "7" (Saturday), as in Calendar.DAY_OF_WEEK;
 * the times read like "09:30 AM". A new Hour holds "" for all three, which is how callers
 * recognise a day without hours.
 */
public class Hour {

    /**
     * Stored as text, so comparing with Calendar.DAY_OF_WEEK needs Integer.parseInt or
     * String.valueOf; for Monday Calendar gives 2 and this field holds "2".
     */
    @SerializedName("day")
    @Expose
    private String day = "";

    @SerializedName("start_time")
    @Expose
    private String startTime = "";

    @SerializedName("end_time")
    @Expose
    private String endTime = "";

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
