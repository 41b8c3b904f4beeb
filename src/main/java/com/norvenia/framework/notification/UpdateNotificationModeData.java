/*
 * Holds the settings record returned after a notification mode update, with user id, mode, push
 * and email switches and timestamps all kept as strings under snake_case JSON keys. The
 * constructor sets every field to an empty string. When Gson builds the object through it, a key
 * absent from the JSON leaves "" rather than null.
 */
package com.norvenia.framework.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateNotificationModeData {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("notification_mode")
    @Expose
    private String notificationMode;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * The push and email switches are text, not booleans, so their values are passed on exactly as
     * the JSON holds them.
     */
    @SerializedName("is_on_push")
    @Expose
    private String isOnPush;

    @SerializedName("is_on_email")
    @Expose
    private String isOnEmail;

    public UpdateNotificationModeData(){
        userId = "";
        notificationMode = "";
        createdAt = "";
        updatedAt = "";
        isOnPush = "";
        isOnEmail = "";
    }

    public String getIsOnPush(){return isOnPush;}

    public void setIsOnPush(String isOnPush){ this.isOnPush = isOnPush;}

    public String getIsOnEmail(){return isOnEmail;}

    public void setIsOnEmail(String isOnEmail){ this.isOnEmail = isOnEmail;}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(String notificationMode) {
        this.notificationMode = notificationMode;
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
