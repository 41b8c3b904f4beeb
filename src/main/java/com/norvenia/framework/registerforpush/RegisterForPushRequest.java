/*
 * Body of the push registration call, tying a user to a device id, its push token, a device type
 * and a certificate type, all sent as strings. The same four device keys appear in
 * SignUpWithPhoneRequest. A field whose setter is never called goes out as an empty string.
 */
package com.norvenia.framework.registerforpush;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterForPushRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("device_id")
    @Expose
    private String deviceId = "";

    @SerializedName("device_token")
    @Expose
    private String deviceToken = "";

    @SerializedName("device_type")
    @Expose
    private String deviceType = "";

    @SerializedName("certificate_type")
    @Expose
    private String certificateType = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }
}
