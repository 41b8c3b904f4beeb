/*
 * Read-only bean with eleven string fields and getters only, so its values come solely from Gson;
 * the same type backs two different replies, so a change to a field affects both.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signed-in user's profile, the data of login and update_user_phone_no. Callers store these in
 * Prefs and log them, which needs non-null values, so keys missing from the JSON stay "".
 * is_error is set on a refused login: "101" phone number to update, "102" e-mail not verified.
 */
public class LoginSubData {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("email_id")
    @Expose
    private String emailId = "";
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";
    /**
     * Date of birth stays the server's string; nothing here parses it.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth = "";
    @SerializedName("gender")
    @Expose
    private String gender = "";
    @SerializedName("profile_pic")
    @Expose
    private String profilePic = "";
    /**
     * notification_mode is kept as a raw string; nothing here limits its values.
     */
    @SerializedName("notification_mode")
    @Expose
    private String notificationMode = "";
    /**
     * The push and e-mail switches are strings rather than booleans, so they are compared as text,
     * and a missing key gives "", not false.
     */
    @SerializedName("is_on_push")
    @Expose
    private String isOnPush = "";
    @SerializedName("is_on_email")
    @Expose
    private String isOnEmail = "";
    /**
     * Stays "" when the key is absent, so getIsError().equals("101") needs no null check; a JSON
     * null would still make it null.
     */
    @SerializedName("is_error")
    @Expose
    private String isError = "";

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getNotificationMode() {
        return notificationMode;
    }

    public String getIsOnPush() {
        return isOnPush;
    }

    public String getIsOnEmail() {
        return isOnEmail;
    }

    public String getIsError() {
        return isError;
    }
}
