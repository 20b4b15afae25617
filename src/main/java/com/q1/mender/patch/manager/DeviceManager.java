package com.q1.mender.patch.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.mender.patch.helper.SpHelper;

import java.util.UUID;

public class DeviceManager {

    private static final String KEY_UUID = "mender_uuid";

    /** A random id made at the first call and kept in the mender's preferences. */
    public String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SpHelper.MENDER_SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
