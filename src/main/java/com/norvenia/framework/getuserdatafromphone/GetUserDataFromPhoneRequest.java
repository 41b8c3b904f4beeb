/*
 * Mutable two-field body; the Java names phone and email differ from the JSON keys phone_no and
 * email_id, which only the annotations link.
 */
package com.norvenia.framework.getuserdatafromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of get_data_from_phone, used while no user id is stored.
 */
public class GetUserDataFromPhoneRequest {
    @SerializedName("phone_no")
    @Expose
    private String phone = "";
    /**
     * Left unset, either key still goes out as an empty string.
     */
    @SerializedName("email_id")
    @Expose
    private String email = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
