package com.checkmobi.sdk;

/**
 * Stand-in for the CheckMobi phone verification SDK, which no registry serves: the validation
 * methods the app asks for, with the names the service answers under "type".
 */
public enum ValidationType {
    SMS("sms"),
    REVERSE_CLI("reverse_cli");

    private final String value;

    ValidationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
