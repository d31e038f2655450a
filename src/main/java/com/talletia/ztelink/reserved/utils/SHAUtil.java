/*
 * Hashes a string with SHA-256 into hex text, logging the failure and returning an empty string
 * instead of throwing.
 */
package com.talletia.ztelink.reserved.utils;

import java.security.MessageDigest;

public class SHAUtil {

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex characters, or "" if hashing fails.
     */
    public static String sha256Encrypt(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking turns the signed byte into 0..255, so each byte yields exactly two
                // digits: -1 gives ff.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            SDKLog.e("SHAUtil", "sha256Encrypt error: " + e);
            return "";
        }
    }
}
