/*
 * Builds the request body that changes a user's notification mode. It carries the mode, the push
 * and email switches, and the user id, email and phone number, all as strings under snake_case
 * keys.
 */
package com.norvenia.framework.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateNotificationModeRequest {
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("notification_mode")
    @Expose
    private String notificationMode;

    @SerializedName("is_on_push")
    @Expose
    private String isOnPush;

    @SerializedName("is_on_email")
    @Expose
    private String isOnEmail;

    @SerializedName("email_id")
    @Expose
    private String emailId;

    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    /**
     * All six fields start as empty strings, so a caller may set only the ones it needs. The rest
     * are still written as "" rather than omitted, which is what Gson does to null fields by
     * default.
     */
    public UpdateNotificationModeRequest(){
        userId = "";
        notificationMode = "";
        isOnPush = "";
        isOnEmail = "";
        emailId = "";
        phoneNo = "";
    }

    public String getPhoneNo(){return phoneNo;}

    public void setPhoneNo(String phoneNo){this.phoneNo = phoneNo;}


    public String getEmailId(){return emailId;}

    public void setEmailId(String emailId){this.emailId = emailId;}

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
}
