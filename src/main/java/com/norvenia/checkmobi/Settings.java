/*
 * Holds phone-verification options in a lazily created singleton. It pushes the secret key, and
 * the server-hangup choice derived from isUseClientHangup, into the CheckMobi service.
 */
package com.norvenia.checkmobi;

import com.checkmobi.sdk.CheckMobiService;

/**
 * Phone-verification settings. The secret key is handed straight to the CheckMobi service.
 */
public class Settings {

    private static Settings instance;

    private Settings() {
    }

    /**
     * synchronized so that two threads asking at once cannot each create an instance.
     */
    public static synchronized Settings getInstance() {
        if (instance == null)
            instance = new Settings();
        return instance;
    }

    public void setSecretKey(String key) {
        CheckMobiService.getInstance().SetSecretKey(key);
        // The server hangs up reverse-CLI calls unless the client does it itself.
        CheckMobiService.getInstance().SetUseServerHangup(!isUseClientHangup());
    }

    /**
     * A reverse-CLI call whose caller id does not match is closed rather than left ringing.
     */
    public boolean isCloseCallForFailedAni() {
        return true;
    }

    public boolean isUseClientHangup() {
        // Returning false here means setSecretKey always turns server hangup on.
        return false;
    }
}
