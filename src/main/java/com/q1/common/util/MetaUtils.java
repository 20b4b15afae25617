/*
 * Each getter fetches the application's meta-data Bundle afresh from the PackageManager, using the
 * context AndroidLibrary holds, and reads one typed value from it. Nothing is cached between
 * calls.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.q1.common.AndroidLibrary;

/**
 * Reads the application's manifest meta-data. A missing value, or one of another type, gives the
 * default (Bundle rules: an int entry is not a String).
 */
public class MetaUtils {

    /**
     * Falls back to Bundle.EMPTY when the app declares no meta-data or the lookup throws,
     * including on a null context. Every getter therefore reads a non-null Bundle and returns its
     * default.
     */
    private static Bundle metaData() {
        Context context = AndroidLibrary.getContext();
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null ? data : Bundle.EMPTY;
        } catch (Exception e) {
            return Bundle.EMPTY;
        }
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return metaData().getString(key, defValue);
    }

    public static int getInt(String key) {
        // An absent key gives 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return metaData().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return metaData().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return metaData().getBoolean(key, defValue);
    }
}
