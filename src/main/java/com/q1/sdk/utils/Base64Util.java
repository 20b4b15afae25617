package com.q1.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, used to keep stored ids from plain view.
 */
public class Base64Util {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** The decoded text; "" when the input is not Base64. */
    public static String decode(String text) {
        try {
            return text == null ? "" : new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
