/*
 * Mutable three-field body identifying the user and carrying the old and new passwords; all are
 * strings and every key is sent, empty if never set.
 */
package com.norvenia.framework.changepassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of change_password. Callers set both passwords as MD5 hex strings.
 */
public class ChangePasswordRequest {
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    /**
     * No hashing happens here: whatever string is set is sent as given, so the hashing rule lives
     * with the callers.
     */
    @SerializedName("old_password")
    @Expose
    private String oldPassword = "";
    @SerializedName("new_password")
    @Expose
    private String newPassword = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
