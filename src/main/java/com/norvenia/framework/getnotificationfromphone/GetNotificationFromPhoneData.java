/*
 * Holds one record of a phone number's notification settings as Gson reads it from JSON. Each
 * field is bound to the snake_case key named in its @SerializedName. The class declares no
 * constructor of its own, so any key missing from the JSON leaves that field null rather than an
 * empty string, unlike the request classes beside it.
 */
package com.norvenia.framework.getnotificationfromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNotificationFromPhoneData {
    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    @SerializedName("notification_mode")
    @Expose
    private String notificationMode;

    /**
     * The push and email switches are kept as raw strings, so callers compare text instead of
     * reading a boolean.
     */
    @SerializedName("is_on_push")
    @Expose
    private String isOnPush;


    @SerializedName("is_on_email")
    @Expose
    private String isOnEmail;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(String notificationMode) {
        this.notificationMode = notificationMode;
    }

    public String getIsOnPush(){ return isOnPush; }

    public void setIsOnPush(String isOnPush){ this.isOnPush = isOnPush; }


    public String getIsOnEmail() {
        return isOnEmail;
    }

    public void setIsOnEmail(String isOnEmail) {
        this.isOnEmail = isOnEmail;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
