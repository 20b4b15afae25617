/*
 * Routes SDK logging to a Logger built by init, tagged "Q1SDK", with a disk cache of up to 10000
 * lines at the given path. Before init, d and e fall back to CommLogUtils, with error text going
 * out at debug level, while i and w are dropped.
 */
package com.q1.sdk.utils;

import android.util.Log;

import com.q1.common.log.Logger;
import com.q1.common.util.CommLogUtils;

public class Q1LogUtils {
    private static final String TAG = "Q1SDK";
    /**
     * Null until init is called; each level method checks it first.
     */
    private static Logger sLogger;

    public static void d(Object o) {
        if (sLogger == null) {
            CommLogUtils.d(o + "");
            return;
        }
        sLogger.d(o);
    }

    public static void e(Object o) {
        if (sLogger == null) {
            CommLogUtils.d(o + "");
            return;
        }
        sLogger.e(o);
    }

    public static void i(Object o) {
        if (sLogger == null) {
            return;
        }
        sLogger.i(o);
    }

    public static Logger init(int logLevel, String logPath) {
        Log.d(TAG, "Q1LogUtils init level: " + logLevel + ", cacheFilePath : " + logPath);
        // Sets the same level on CommLogUtils, so the fallback output follows it too.
        CommLogUtils.setLogLevel(logLevel);
        sLogger = new Logger.Builder()
                .needDiskCache(true)
                .cacheFilePath(logPath)
                .maxCacheLine(10000)
                .level(logLevel)
                .tag(TAG)
                .build();
        return sLogger;
    }

    public static void w(Object o) {
        if (sLogger == null) {
            return;
        }
        sLogger.w(o);
    }
}
