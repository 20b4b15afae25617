/*
 * Every accessor opens the private preferences file named by NAME through
 * AndroidLibrary.getContext(). That context has to be set, through init or another AndroidLibrary
 * initialisation, before any read or write. Reads and writes go straight to that one file, with no
 * state kept in this class.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.common.AndroidLibrary;

/**
 * One app-wide preferences file. Missing keys read as "", false or 0. Every write is committed
 * before the call returns.
 */
public class SpUtils {
    /**
     * The file name on disk: changing it leaves every value stored under the old name unread.
     */
    private static final String NAME = "q1_common_sp";

    public static void init(Context context) {
        new AndroidLibrary.Builder().builder().init(context);
    }

    /**
     * Looked up on each call instead of being kept in a field. Android hands back the same
     * SharedPreferences object for a name within a process.
     */
    private static SharedPreferences sp() {
        return AndroidLibrary.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit blocks until the value is written, so a call on the main thread waits for
        // storage.
        sp().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    /**
     * Removes every key in this file, not just those written through this class.
     */
    public static void clear() {
        sp().edit().clear().commit();
    }
}
