package com.meizu.comm.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    /**
     * MD5 of the text as lowercase hex; a null text hashes as "". Never returns null.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Byte arguments format as two unsigned hex digits, (byte) -1 as "ff", which gives
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // This result is a decimal int, possibly negative, and hashes "null" for a null text.
            return String.valueOf(text).hashCode() + "";
        }
    }
}
