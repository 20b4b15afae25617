package com.q1.sdk.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.q1.sdk.network.ReportTask;
import com.q1.sdk.network.TaskQueueManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own screen auto-tracking: records each dialog shown, with the screen it is shown over,
 * and sends it to the server that the meta-data Q1_SENSORS_SERVER_URL names (none when not set).
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the page view as the SDK's other reports go (a ReportTask, kept and sent again when
     * refused). Never throws; a null activity or dialog is recorded as "-".
     */
    public void trackDialog(Activity activity, Dialog dialog) {
        String screen = activity == null ? "-" : activity.getClass().getSimpleName();
        String page = dialog == null ? "-" : dialog.getClass().getSimpleName();
        Q1LogUtils.d("trackDialog " + screen + "/" + page);
        String url = Q1MetaUtils.sensorsServerUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("action", "pageView");
        params.put("screen", screen);
        params.put("page", page);
        params.put("time", System.currentTimeMillis());
        TaskQueueManager.getInstance().enqueue(new ReportTask(url, params));
    }
}
