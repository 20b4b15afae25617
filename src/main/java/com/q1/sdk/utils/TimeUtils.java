package com.q1.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The current Unix time in seconds, as text. */
    public static String getNowTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The current local date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String currentTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /** A Unix time in seconds as local "yyyy-MM-dd HH:mm:ss". */
    public static String conversionTime(long seconds) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(seconds * 1000));
    }
}
