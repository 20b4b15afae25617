package com.q1.sdk.utils;

public class TimeUtils {

    /** The current Unix time in seconds, as text. */
    public static String getNowTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The current local date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String currentTime() {
        return StringUtil.timeStampDate(System.currentTimeMillis());
    }

    /** A Unix time in seconds as local "yyyy-MM-dd HH:mm:ss". */
    public static String conversionTime(long seconds) {
        return StringUtil.timeStampDate(seconds * 1000);
    }
}
