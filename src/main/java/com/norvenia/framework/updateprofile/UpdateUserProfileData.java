/*
 * Profile as stored after an update, returned inside UpdateUserProfileResponse. Every field is a
 * raw string read by its JSON key and defaults to empty when the key is missing. The phone comes
 * back under phone_no, while UpdateUserProfileRequest sends it as phone.
 */
package com.norvenia.framework.updateprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserProfileData {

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
     * Raw text in whatever form the server sends; IRoidAppHelper.getFormettedDate can re-format it
     * when given the pattern it arrives in.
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
}
