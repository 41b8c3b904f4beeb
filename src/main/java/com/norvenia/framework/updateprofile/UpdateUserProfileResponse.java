/*
 * Decoded reply to the profile update. data has no default, so getData returns null when the reply
 * lacks it.
 */
package com.norvenia.framework.updateprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserProfileResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    @SerializedName("data")
    @Expose
    private UpdateUserProfileData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public UpdateUserProfileData getData() {
        return data;
    }
}
