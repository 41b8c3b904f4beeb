package com.norvenia.checkmobi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns text into its SHA-1 digest as a 40-character lower-case hex string. It hashes the UTF-8
 * bytes and writes each of the 20 digest bytes as two hex digits; b & 0xff maps a byte such as -1
 * to 255, which is written "ff".
 */
public class AeSimpleSHA1 {

    /**
     * SHA-1 of the UTF-8 bytes of text, as lower-case hex (40 characters).
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] hash = md.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
