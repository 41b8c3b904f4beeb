/*
 * Read-only reply whose data is a GetUserDataFromPhone profile; flag and msg default to "", while
 * data stays null when the key is missing.
 */
package com.norvenia.framework.getuserdatafromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of get_data_from_phone. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class GetUserDatafromPhoneResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    @SerializedName("data")
    @Expose
    private GetUserDataFromPhone data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply carries no profile.
     */
    public GetUserDataFromPhone getData() {
        return data;
    }
}
