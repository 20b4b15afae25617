/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.q1.common.util;

import java.security.MessageDigest;

public class DigestUtils {
    /**
     * Lower-case hex MD5 of the UTF-8 text ("" for null).
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte unsigned, so byte -1 prints as "ff", and %02x pads 0x0a
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java requires every platform to support MD5 and UTF-8, so the checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
