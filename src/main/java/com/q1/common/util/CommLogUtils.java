package com.q1.common.util;

import android.util.Log;

/**
 * The library's plain logcat logger. The level is an android.util.Log priority; messages below it
 * are dropped.
 */
public class CommLogUtils {
    private static final String TAG = "Q1SDK";
    private static int sLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void d(String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
