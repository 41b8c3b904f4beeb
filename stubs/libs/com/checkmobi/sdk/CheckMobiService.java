/*
 * Holds every validation in the map of a per-process singleton, so an id started on one screen can
 * be verified from another but is gone once the process ends, unlike the real service, which keeps
 * validations on its servers. Pins come from SecureRandom here, so a test can only learn an SMS
 * code from the log line.
 */
package com.checkmobi.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the CheckMobi phone verification SDK, which no registry serves. There is no
 * network: the validations live in this process. An SMS validation keeps a numeric code and
 * "sends" it by logging it (tag "CheckMobi"), the only way to read it, as a phone would receive
 * it. A reverse CLI validation picks the number it would call from, answers pin_hash = lowercase
 * hex SHA-1 of that number's last 3 digits, and logs the call; its pin is the last 4 digits of
 * that number. Answers are posted to the main thread, like the SDK's.
 */
public class CheckMobiService {

    private static final String TAG = "CheckMobi";
    private static final int HTTP_OK = 200;
    private static final int HTTP_NO_CONTENT = 204;
    private static final int HTTP_BAD_REQUEST = 400;

    private static CheckMobiService instance;

    private final Map<String, Validation> validations = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Handler mainHandler;
    private String secretKey;
    private boolean useServerHangup;

    private static class Validation {
        ValidationType type;
        String pin;
        boolean validated;
    }

    public static CheckMobiService getInstance() {
        if (instance == null) {
            instance = new CheckMobiService();
        }
        return instance;
    }

    /** Kept only: there is no server to send it to. */
    public void SetSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Kept only: no real call is placed, so there is nothing for either side to hang up. */
    public void SetUseServerHangup(boolean useServerHangup) {
        this.useServerHangup = useServerHangup;
    }

    /** Starts a validation of {@code e164}; answers id and type (and pin_hash for reverse CLI). */
    public void RequestValidation(ValidationType type, String e164, AsyncResponse callback) {
        if (e164 == null || !e164.matches("\\+[1-9][0-9]{6,14}")) {
            answerError(2, "Invalid phone number", callback);
            return;
        }
        Validation v = new Validation();
        v.type = type;
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("type", type.getValue());
        if (type == ValidationType.SMS) {
            v.pin = String.format("%04d", random.nextInt(10000));
            Log.i(TAG, "SMS to " + e164 + ": your verification code is " + v.pin);
        } else {
            StringBuilder caller = new StringBuilder("+1");
            for (int i = 0; i < 10; i++) {
                caller.append(random.nextInt(10));
            }
            String callerNumber = caller.toString();
            v.pin = callerNumber.substring(callerNumber.length() - 4);
            result.put("pin_hash", sha1Hex(callerNumber.substring(callerNumber.length() - 3)));
            Log.i(TAG, "Calling " + e164 + " from " + callerNumber);
        }
        validations.put(id, v);
        answer(HTTP_OK, result, null, callback);
    }

    /** Answers validated=true only for the pin kept for this id and type. */
    public void VerifyPin(ValidationType type, String id, String pin, AsyncResponse callback) {
        Validation v = find(id);
        if (v == null) {
            answerError(3, "Invalid request id", callback);
            return;
        }
        boolean validated = v.type == type && v.pin.equals(pin);
        if (validated) {
            v.validated = true;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("validated", validated);
        answer(HTTP_OK, result, null, callback);
    }

    public void CheckValidationStatus(String id, AsyncResponse callback) {
        Validation v = find(id);
        if (v == null) {
            answerError(3, "Invalid request id", callback);
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("validated", v.validated);
        answer(HTTP_OK, result, null, callback);
    }

    /** 204 for a known id. */
    public void HangupCall(String id, AsyncResponse callback) {
        if (find(id) == null) {
            answerError(3, "Invalid request id", callback);
            return;
        }
        answer(HTTP_NO_CONTENT, null, null, callback);
    }

    private Validation find(String id) {
        return validations.get(id);
    }

    /** An error answer; {@code code} is read back with {@link ErrorCode#get(int)}. */
    private void answerError(int code, String message, AsyncResponse callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("error", message);
        answer(HTTP_BAD_REQUEST, body, message, callback);
    }

    private void answer(final int status, final Map<String, Object> map, final String error, final AsyncResponse callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnRequestCompleted(status, map, error);
            }
        });
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
