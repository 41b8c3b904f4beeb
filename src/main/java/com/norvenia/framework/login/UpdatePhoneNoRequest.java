/*
 * Mutable body pairing a user id with a new phone number and country code; the caller fills all
 * three, and any left unset goes out as an empty string.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class UpdatePhoneNoRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";
    /**
     * Kept separate from phone_no, with the same key names LoginRequest uses.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
