/*
 * Body of the position update: user id, phone number and the two coordinates, all as strings set
 * through setters.
 */
package com.norvenia.framework.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of update_lat_long: the device's latest position for the user or, before sign-in, for the
 * phone number.
 */
public class UpdateLatLongRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    /**
     * Whichever of user_id and phone_no is left unset goes out as an empty string rather than
     * being left out.
     */
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("user_lat")
    @Expose
    private String userLat = "";

    @SerializedName("user_long")
    @Expose
    private String userLong = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public void setUserLong(String userLong) {
        this.userLong = userLong;
    }
}
