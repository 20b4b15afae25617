/*
 * Sets up hot-patch fetching for the "q1sdk" mender id at app start. The public init reads a debug
 * flag from manifest meta-data and hands it to the private init. That method prepares SpUtils and
 * AndroidLibrary and checks a stored flag. Without the flag, it uninstalls the patch and stops.
 * Otherwise it builds the shared MenderPatch and posts a runnable on the main thread. The runnable
 * polls every second until the privacy policy is accepted and READ_PHONE_STATE is granted, then
 * calls fetchPatch. The runnable and fetchPatch read the static app, mHandler and patch, so init
 * must run first.
 */
package com.q1.sdk.mender;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.q1.common.AndroidLibrary;
import com.q1.common.util.SpUtils;
import com.q1.mender.MenderManager;
import com.q1.mender.core.Mender;
import com.q1.mender.patch.MenderPatch;
import com.q1.sdk.auth.DeviceManager;
import com.q1.sdk.utils.Q1MetaUtils;

import java.util.Locale;

public class Q1Mender {
    private static final String TAG = "MenderHelper";
    /**
     * Guards the device conditions so they are added to the patch only once per process, however
     * often fetchPatch runs.
     */
    private static boolean conditionAdded = false;
    private static Application app;
    private static Handler mHandler;
    /**
     * Stays null when init has not run or the stored flag is off, and fetchPatch then reports
     * false.
     */
    public static MenderPatch patch;

    /**
     * Has no retry limit: it re-posts itself every 1000 ms for as long as either the policy or the
     * permission is missing.
     */
    private static Runnable fetchPatchRunnable = new Runnable() {
        @Override
        public void run() {

            boolean hasPermission = ContextCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

            boolean allowed = SpUtils.getBoolean("q1_pri_policy");
            if (!allowed || !hasPermission) {
                Log.d(TAG, "未同意权限或隐私协议，1s后重试");
                mHandler.postDelayed(fetchPatchRunnable, 1000);
            } else {
                Log.d(TAG, "已同意权限和隐私协议，开始获取补丁包.");
                fetchPatch();
            }
        }
    };

    /**
     * get补丁包
     */
    public static boolean fetchPatch() {
        // Without a built patch nothing is fetched, and false tells the caller so.
        if (patch == null) {
            return false;
        }
        if (!conditionAdded) {
            patch.addCondition("appid", Q1MetaUtils.appId())
                    .addCondition("pid", Q1MetaUtils.pid())
                    .addCondition("os_ver", Build.VERSION.RELEASE)
                    .addCondition("phone_brand", Build.BRAND)
                    .addCondition("phone_model", Build.MODEL)
                    .addCondition("package_name", app.getPackageName())
                    .addCondition("system_language", Locale.getDefault().getLanguage())
                    .addCondition("userid", SpUtils.getString("q1_user_id"))
                    .addCondition("sdk_ver", "2.12.7-ysj-ui3")
                    .addCondition("uuid", new DeviceManager().getDeviceId());
            conditionAdded = true;
        }
        patch.fetchPatch();
        return true;
    }

    public static void init(Application app) {
        try {
            // Catches both Exception and Error, so a failure during setup is only logged and never
            // reaches the calling Application.
            init(app, isMenderDebugV1(app));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Q1SDK", "mender init failed ：" + e.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Log.e("Q1SDK", "mender init failed ：" + error.getMessage());
        }

    }

    private static void init(Application app, boolean debug) {
        // Stored before anything else because fetchPatchRunnable and fetchPatch read app later.
        Q1Mender.app = app;

        SpUtils.init(app);

        new AndroidLibrary.Builder().builder().init(app);

        // Defaults to false, so unless a true value was stored earlier, every start uninstalls any
        // installed patch and skips fetching.
        boolean patchFlag = SpUtils.getBoolean("q1_need_mender_flag", false);
        if (!patchFlag) {
            uninstall();
            return;
        }
        MenderPatchReporter reporter = MenderPatchReporter.getInstance();
        patch = MenderPatch.init(app)
                .patchReporter(reporter)
                .menderId("q1sdk")
                .debug(debug)
                .baseVersion("2.12.7-ysj-ui3");

        // The "dev" condition carries the same debug value given to the builder.
        patch.addCondition("dev", debug);

        // Bound to the main looper, so the permission and policy checks and fetchPatch run on the
        // main thread.
        mHandler = new Handler(app.getMainLooper());
        mHandler.postDelayed(fetchPatchRunnable, 1000);
    }

    private static boolean isMenderDebugV1(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing "MenderDebug" key both give false.
            boolean debug = applicationInfo.metaData != null && applicationInfo.metaData.getBoolean("MenderDebug", false);
            Log.d("mender11", "isMenderDebugV1(), MenderDebug-> ret: " + debug);
            return debug;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMenderInstalled() {
        // Uses the same "q1sdk" id that init passes to menderId, so the two must change together.
        return Mender.with("q1sdk").isPatchInstalled();
    }

    public static void uninstall() {
        MenderManager.uninstall("q1sdk");
    }

}
