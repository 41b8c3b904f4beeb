/*
 * Mutable six-field body: the user, the device type, a phone number with its country code and a
 * latitude and longitude, all as strings filled through setters before serialisation.
 */
package com.norvenia.framework.logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class LogoutRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    /**
     * device_type is a free string; nothing here limits it.
     */
    @SerializedName("device_type")
    @Expose
    private String deviceType = "";
    /**
     * The Java name phoneNumber maps to the key phone_no, the same key LoginRequest uses.
     */
    @SerializedName("phone_no")
    @Expose
    private String phoneNumber = "";
    @SerializedName("country_code")
    @Expose
    private String countryCode = "";
    /**
     * Position keys here are user_lat and user_long, unlike the latitude and longitude keys of
     * GetAlbumRequest; values are strings, sent empty if unset.
     */
    @SerializedName("user_lat")
    @Expose
    private String userLat = "";
    @SerializedName("user_long")
    @Expose
    private String userLong = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserLat() {
        return userLat;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public String getUserLong() {
        return userLong;
    }

    public void setUserLong(String userLong) {
        this.userLong = userLong;
    }
}
