/*
 * Single-field body carrying one e-mail address exactly as the caller set it; nothing here checks
 * its format or trims it.
 */
package com.norvenia.framework.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body, sent as JSON in the data field. The "" defaults keep every key in
 * the body, because Gson leaves out null fields.
 */
public class ForgotPasswordRequest {
    @SerializedName("email_id")
    @Expose
    private String emailId = "";

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
