/*
 * Body of the phone-number sign-up call, which carries the phone number and country code together
 * with the device's push registration fields and its current position. Every value is a string set
 * through a setter, and a field left unset goes out as an empty string.
 */
package com.norvenia.framework.signupwithphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpWithPhoneRequest {

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("country_code")
    @Expose
    private String countryCode = "";

    /**
     * device_id, device_token, device_type and certificate_type are the same four keys
     * RegisterForPushRequest sends, so this one call both signs up and registers the device for
     * push.
     */
    @SerializedName("device_id")
    @Expose
    private String deviceId = "";

    @SerializedName("device_token")
    @Expose
    private String deviceToken = "";

    @SerializedName("device_type")
    @Expose
    private String deviceType = "";

    @SerializedName("certificate_type")
    @Expose
    private String certificateType = "";

    /**
     * Position goes as two text fields, not numbers; an empty string is sent when no location was
     * set.
     */
    @SerializedName("user_lat")
    @Expose
    private String userLat = "";

    @SerializedName("user_long")
    @Expose
    private String userLong = "";

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public void setUserLong(String userLong) {
        this.userLong = userLong;
    }
}
