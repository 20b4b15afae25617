/*
 * Lazily created singleton that forwards uninstall to MenderManager. getInstance does not use its
 * context argument, and the instance holds no state.
 */
package com.q1.mender.manager;

import android.content.Context;

import com.q1.mender.MenderManager;

public class PatchManager {

    private static PatchManager sInstance;

    private PatchManager() {
    }

    public static synchronized PatchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PatchManager();
        }
        return sInstance;
    }

    public void uninstall(String menderId) {
        MenderManager.uninstall(menderId);
    }
}
