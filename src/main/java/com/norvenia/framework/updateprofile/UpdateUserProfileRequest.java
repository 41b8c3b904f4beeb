/*
 * Body of the profile update: identity, contact details, date of birth, gender and two control
 * values, all strings set through setters. A setter never called sends an empty string, so a
 * partial update still sends every key and an empty value may overwrite stored data.
 */
package com.norvenia.framework.updateprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of update_user_profile; the picture travels as the multipart part "profile_pic".
 * delete_img is "1" when the stored picture is removed.
 */
public class UpdateUserProfileRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("email_id")
    @Expose
    private String emailId = "";

    /**
     * The key is "phone" here, while the reply's data and the other request bodies use "phone_no".
     */
    @SerializedName("phone")
    @Expose
    private String phone = "";

    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth = "";

    @SerializedName("gender")
    @Expose
    private String gender = "";

    /**
     * Defaults to an empty string, not "0", so an unset value goes out as "".
     */
    @SerializedName("delete_img")
    @Expose
    private String deleteImg = "";

    /**
     * Plain text like the other fields; nothing here limits it to particular values.
     */
    @SerializedName("is_login")
    @Expose
    private String isLogin = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDeleteImg(String deleteImg) {
        this.deleteImg = deleteImg;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
