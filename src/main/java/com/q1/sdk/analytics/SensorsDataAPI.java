package com.q1.sdk.analytics;

import android.app.Activity;
import android.app.Dialog;

import com.q1.sdk.utils.Q1LogUtils;

/**
 * The SDK's own screen auto-tracking: records each dialog shown, with the screen it is shown over.
 * Page shows themselves are reported by the dialogs; this only keeps the trail in the log.
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Never throws; a null activity or dialog is recorded as "-".
     */
    public void trackDialog(Activity activity, Dialog dialog) {
        String screen = activity == null ? "-" : activity.getClass().getSimpleName();
        String page = dialog == null ? "-" : dialog.getClass().getSimpleName();
        Q1LogUtils.d("trackDialog " + screen + "/" + page);
    }
}
