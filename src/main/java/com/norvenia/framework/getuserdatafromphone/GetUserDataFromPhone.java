/*
 * Read-only profile filled by Gson, with no setters, so these values change only through
 * deserialisation.
 */
package com.norvenia.framework.getuserdatafromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile stored for a phone number. Callers compare and test these values without null checks,
 * so keys missing from the JSON stay "".
 */
public class GetUserDataFromPhone {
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
     * Date of birth is kept as the server's string, with no parsing or format check here.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth = "";
    /**
     * Gender is likewise a raw string; nothing here limits its values.
     */
    @SerializedName("gender")
    @Expose
    private String gender = "";
    /**
     * profile_pic is also a plain string; an empty value can mean the key was missing or the
     * server sent it empty.
     */
    @SerializedName("profile_pic")
    @Expose
    private String profilePic = "";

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
