/*
 * Decoded reply to the social sign-in. data has no default, so getData returns null when the reply
 * lacks the key; the is_error case still sends data.
 */
package com.norvenia.framework.sociallogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialLoginResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    @SerializedName("data")
    @Expose
    private SocialLoginData data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public SocialLoginData getData() {
        return data;
    }
}
