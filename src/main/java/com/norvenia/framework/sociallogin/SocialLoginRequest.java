/*
 * Body of the social sign-in call: the account on the outside service, the profile details read
 * from it, an optional phone number with country code and the device's position. All values are
 * strings set through the setters, and any field not set goes out as an empty string rather than
 * being left out.
 */
package com.norvenia.framework.sociallogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * social_type is "Google" or "Facebook"; social_id is the account id on that service.
 */
public class SocialLoginRequest {

    @SerializedName("social_id")
    @Expose
    private String socialId = "";

    @SerializedName("social_type")
    @Expose
    private String socialType = "";

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("email_id")
    @Expose
    private String emailId = "";

    /**
     * profile_pic here is text sent in the body, unlike update_user_profile, where the picture
     * travels as a multipart part.
     */
    @SerializedName("profile_pic")
    @Expose
    private String profilePic = "";

    /**
     * Phone number and country code are separate keys, as in SignUpRequest and
     * SignUpWithPhoneRequest; both stay empty when the account has no number yet.
     */
    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    @SerializedName("country_code")
    @Expose
    private String countryCode = "";

    /**
     * Coordinates go as text under user_lat and user_long, the keys the other sign-in bodies
     * share.
     */
    @SerializedName("user_lat")
    @Expose
    private String userLat = "";

    @SerializedName("user_long")
    @Expose
    private String userLong = "";

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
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
