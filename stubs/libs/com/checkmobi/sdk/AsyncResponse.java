package com.checkmobi.sdk;

import java.util.Map;

/**
 * Stand-in for the CheckMobi phone verification SDK, which no registry serves: the callback that
 * receives each answer of {@link CheckMobiService}, on the main thread.
 */
public interface AsyncResponse {

    /**
     * @param httpStatus  200 with a body, 204 without one, 400 with an error body ({@code code}, {@code error})
     * @param responseMap the answer's fields, or null
     * @param error       the error text, or null
     */
    void OnRequestCompleted(int httpStatus, Map<String, Object> responseMap, String error);
}
