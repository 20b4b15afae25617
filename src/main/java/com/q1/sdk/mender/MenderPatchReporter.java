/*
 * Turns patch lifecycle callbacks into SDK report events. Each callback maps to one fixed action
 * name and calls report. The failure and update-check callbacks pass "code=" plus the params' code
 * as extra, and the success callbacks pass null. report dispatches an event through ReportManager
 * and then stores a JSON string under the same action name as a string attribute. One shared
 * instance is created eagerly and returned by getInstance.
 */
package com.q1.sdk.mender;

import android.util.Log;

import com.q1.mender.patch.entity.ReportParams;
import com.q1.mender.patch.reporter.PatchReporter;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MenderPatchReporter implements PatchReporter {

    private static final String UPDATE_CHECK = "sdkUpdateCheck";
    private static final String PARSE_SUCCEED = "sdkParsePatch";
    private static final String PARSE_FAILED = "sdkParsePatchFailed";
    private static final String DOWNLOAD_SUCCEED = "sdkDownloadPatch";
    private static final String DOWNLOAD_FAILED = "sdkDownloadPatchFailed";
    private static final String INSTALL_SUCCEED = "sdkInstallPatch";
    private static final String INSTALL_FAILED = "sdkInstallPatchFailed";

    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private final static MenderPatchReporter sInstance = new MenderPatchReporter();

    public static MenderPatchReporter getInstance() {
        return sInstance;
    }

    /**
     * Sends each event twice: once as a dispatched event, and once as a string attribute keyed by
     * the action, which holds only the latest extra for that action.
     */
    private void report(String action, String extra) {
        Log.d("MenderPatchReporter", action + ", " + extra);
        EventParams params = new EventParams.Builder().action(action)
                .extra(extra)
                .build();
        ReportManager.getInstance().dispatch(params);

        JSONObject eventInfo = new JSONObject();
        try {
            // The key is the literal "extra:" with a colon. With a null extra, org.json's put
            // removes the mapping, so success events store "{}".
            eventInfo.put("extra:", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportManager.getInstance().setStringAttribute(action, eventInfo.toString());
    }

    @Override
    public void onDownloadFailed(ReportParams params) {
        // For example, a download failure with code 3 reports extra "code=3".
        report(DOWNLOAD_FAILED, "code=" + params.code);
    }

    @Override
    public void onDownloadSucceed(ReportParams params) {
        report(DOWNLOAD_SUCCEED, null);
    }

    @Override
    public void onInstallFailed(ReportParams params) {
        report(INSTALL_FAILED, "code=" + params.code);
    }

    @Override
    public void onInstallSucceed(ReportParams params) {
        report(INSTALL_SUCCEED, null);
    }

    @Override
    public void onParseFailed(ReportParams params) {
        report(PARSE_FAILED, "code=" + params.code);
    }

    @Override
    public void onParseSucceed(ReportParams params) {
        report(PARSE_SUCCEED, null);
    }

    @Override
    public void onUpdateCheck(ReportParams params) {
        report(UPDATE_CHECK, "code=" + params.code);
    }
}
