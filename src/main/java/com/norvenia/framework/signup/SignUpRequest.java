/*
 * Body of the email sign-up call: name, email, password, phone number with its country code, and
 * the user's position. All values are strings set through the setters, and any field left unset
 * goes out as an empty string.
 */
package com.norvenia.framework.signup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpRequest {

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("email_id")
    @Expose
    private String emailId = "";

    /**
     * The setter stores the string exactly as given; nothing in this class validates or hashes it,
     * since IRoidAppHelper.IsValidPassword and md5 are separate steps the caller has to apply.
     */
    @SerializedName("password")
    @Expose
    private String password = "";

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("country_code")
    @Expose
    private String countryCode = "";

    /**
     * Latitude and longitude travel as text under user_lat and user_long, the same keys the other
     * sign-in bodies and UpdateLatLongRequest use.
     */
    @SerializedName("user_lat")
    @Expose
    private String userLat = "";

    @SerializedName("user_long")
    @Expose
    private String userLong = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public void setUserLong(String userLong) {
        this.userLong = userLong;
    }
}
