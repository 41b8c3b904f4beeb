/*
 * Carries one phone number under the JSON key phone_no. The constructor sets it to an empty
 * string, so Gson, which skips null fields by default, still writes the key.
 */
package com.norvenia.framework.getnotificationfromphone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNotificationFromPhoneRequest {
    @SerializedName("phone_no")
    @Expose
    private String phone_no;

    public GetNotificationFromPhoneRequest(){
        phone_no = "";
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }
}
