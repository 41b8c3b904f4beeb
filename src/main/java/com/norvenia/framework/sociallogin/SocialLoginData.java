/*
 * User record returned inside SocialLoginResponse. Gson fills every field from its JSON key and
 * the getters hand back the raw strings, so flags and codes are compared as text. A key the reply
 * leaves out reads as an empty string, not null.
 */
package com.norvenia.framework.sociallogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. With flag "false", is_error "101" means the account still needs a phone
 * number; user_id then names that account.
 */
public class SocialLoginData {

    /**
     * Still filled in the is_error case described above, so read it even when flag is "false".
     */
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

    @SerializedName("profile_pic")
    @Expose
    private String profilePic = "";

    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth = "";

    @SerializedName("gender")
    @Expose
    private String gender = "";

    /**
     * notification_mode, is_on_push and is_on_email arrive as strings rather than booleans; a
     * missing key reads as an empty string, which matches neither an on nor an off value.
     */
    @SerializedName("notification_mode")
    @Expose
    private String notificationMode = "";

    @SerializedName("is_on_push")
    @Expose
    private String isOnPush = "";

    @SerializedName("is_on_email")
    @Expose
    private String isOnEmail = "";

    @SerializedName("social_type")
    @Expose
    private String socialType = "";

    /**
     * Compared as text, so a code must match exactly; an empty string means the reply carried no
     * error code.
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

    public String getProfilePic() {
        return profilePic;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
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

    public String getSocialType() {
        return socialType;
    }

    public String getIsError() {
        return isError;
    }
}
