/*
 * Keeps patch state: the last fetch time goes in a private preferences file opened by init, and
 * the patch version goes through SpUtils.
 */
package com.q1.mender.patch.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.common.util.SpUtils;

public class SpHelper {

    public static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    public static final String MENDER_SP_NAME = "mender_sp_cache";
    private static final String KEY_PATCH_VERSION = "mender_local_version";

    /**
     * Null until init runs, so both fetch-time methods need init called first.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context){
        sPreferences = context.getSharedPreferences(MENDER_SP_NAME, Context
                .MODE_PRIVATE);
    }

    public static long getLastFetchTime(){
        return sPreferences.getLong(KEY_LAST_FETCH_TIME, 0);
    }

    public static void saveLastFetchTime(long time){
        sPreferences.edit().putLong(KEY_LAST_FETCH_TIME, time).apply();
    }

    public static int getPatchVersion(){
        // A default of 0 stands for no stored patch version, and it matches what uninstall saves.
        return SpUtils.getInt(KEY_PATCH_VERSION, 0);
    }

    public static void savePatchVersion(int patchVersion){
         SpUtils.putInt(KEY_PATCH_VERSION, patchVersion);
    }
}
