/*
 * Reads device identifiers for the SDK: the telephony device id, the OAID, the Android ID, plus
 * emulator and OAID-support flags. getDeviceId and getAndroidId catch both exceptions and errors
 * and hand back an empty string when a permission or privacy check blocks them. The OAID arrives
 * asynchronously through an OaidHelper listener, and getOaid itself returns nothing.
 */
package com.q1.sdk.service.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.q1.sdk.adapter.OaidHelper;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;

public class DeviceServiceImpl implements DeviceService {
    public static final String TAG = "DeviceService";

    @Override
    public String getDeviceId() {
        TelephonyManager manager;
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE it returns an empty string before touching
            // TelephonyManager.
            if (!Q1Sdk.getInstance().checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {
                Q1LogUtils.d("not permission:READ_PHONE_STATE");
                return "";
            }
            Q1LogUtils.d("start get deviceId:");
            manager = (TelephonyManager) Q1Sdk.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Any Exception or Error from here on leaves deviceId as its initial empty string; a
            // null from getDeviceId is passed on as null.
            deviceId = manager.getDeviceId();
        } catch (Exception e) {

        } catch (Error e) {

        }
        return deviceId;
    }

    @Override
    public void getOaid(final InnerCallback<String> callback) {
        Context appContext = Q1Sdk.getInstance().getAppContext();
        try {
            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.OnOaidListener() {
                @Override
                public void onOaidResult(final String oaid, String adid, String udid) {
                    Q1LogUtils.d("get oaid succeed, oaid = [" + oaid + "]");
                    // Hands only the OAID to the callback, with an empty message; adid and udid
                    // are dropped. The callback is not null-checked.
                    callback.onSuccess(oaid, "");
                }
            });
            int code = oaidHelper.initOaid(appContext);
            // When initOaid returns this one code and an activity is available, a certificate tip
            // is shown; runOnUiThread puts the toast on the main thread whatever thread this runs
            // on.
            if (code == 1008616) {
                Activity activity = Q1Sdk.getInstance().getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Q1ToastUtils.showTips("证书未初始化或证书无效");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // On these paths the failure is only logged and the callback is not called.
            Q1LogUtils.d("Cannot get oaid," + e.getMessage());
        } catch (Error e) {
            Q1LogUtils.d("Cannot get oaid," + e.getMessage());
        }

    }

    @Override
    public String getAndroidId() {
        // Returns an empty string whenever shouldCollectInfo() is true, without reading any
        // settings.
        if (Q1Sdk.getInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for AndroidId is null");
            return "";
        }
        String androidId = "";
        Context appContext = Q1Sdk.getInstance().getAppContext();
        try {
            // Tries Settings.System first with the ANDROID_ID key; if that yields null or empty,
            // the next block falls back to Settings.Secure, where that constant is defined.
            androidId = Settings.System.getString(appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            System.out.println(e);
        } catch (Error e) {

        }
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        return androidId;
    }

    @Override
    public boolean isSimulator() {
        return Q1Sdk.getInstance().isSimulator();
    }

    /**
     * Whether the OAID comes from this device: true once an OAID has been read and kept.
     */
    @Override
    public boolean isSupported() {
        return !TextUtils.isEmpty(Q1SpUtils.getOaid());
    }
}
