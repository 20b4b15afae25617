/*
 * Thin wrappers around android.util.Log that tag every message with MenderPatch.
 */
package com.q1.mender.patch.util;

import android.util.Log;

public class PatchLogUtils {

    private static final String TAG = "MenderPatch";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
