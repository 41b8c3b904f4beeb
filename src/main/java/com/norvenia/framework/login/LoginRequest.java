/*
 * Mutable body with both an e-mail and a phone number plus country code; all four keys are sent,
 * with "" for any the caller leaves unset.
 */
package com.norvenia.framework.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of login. Callers set the password as an MD5 hex string.
 */
public class LoginRequest {
    @SerializedName("email_id")
    @Expose
    private String emailId = "";
    /**
     * Sent exactly as set; no hashing or encoding happens in this class.
     */
    @SerializedName("password")
    @Expose
    private String password = "";
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";
    /**
     * Country code and phone number travel as separate strings, so the caller decides whether
     * either carries a prefix.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode = "";

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
