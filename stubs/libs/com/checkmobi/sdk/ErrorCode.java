package com.checkmobi.sdk;

/**
 * Stand-in for the CheckMobi phone verification SDK, which no registry serves: the numeric
 * {@code code} of an error answer as an enum. {@link #get(int)} never returns null.
 */
public enum ErrorCode {
    ErrorCodeNone(0),
    ErrorCodeInvalidApiKey(1),
    ErrorCodeInvalidPhoneNumber(2),
    ErrorCodeInvalidRequestId(3),
    ErrorCodeInsufficientFunds(5),
    ErrorCodeInsufficientCLIValidations(6),
    ErrorCodeValidationMethodNotAvailableInRegion(8),
    ErrorCodeInvalidNotificationUrl(9),
    ErrorCodeInvalidEventPayload(10),
    ErrorCodeRestrictedAccount(11),
    ErrorCodeAccountLimitReached(12),
    ErrorCodeDestinationBlocked(13);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /** The constant for a numeric code; ErrorCodeNone for an unknown one. */
    public static ErrorCode get(int code) {
        for (ErrorCode e : values()) {
            if (e.value == code) {
                return e;
            }
        }
        return ErrorCodeNone;
    }
}
