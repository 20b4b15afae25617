/*
 * Starts a QQ log-in through the Tencent SDK for the activity held by Q1Sdk and hands the result
 * back through an InnerCallback. resetLogin runs a lazy one-time setup, builds a fresh UI listener
 * around the caller's callback and calls Tencent login, asking for QR-code log-in when QQ is not
 * installed. The result comes back into onActivityResult, which forwards it to that listener. The
 * listener turns each SDK event into onSuccess or onFailure. resultCode is shared state that
 * resetLogin sets and getAuthType reads.
 */
package com.q1.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.AuthManager;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class QqAuthManagerImpl implements AuthManager {
    public static final String TAG = "QqAuthManagerImpl";
    /**
     * Set on the first init call only and reused by every later login and install check.
     */
    private Activity activity;
    private boolean initialized = false;
    /**
     * Read from the meta config at each resetLogin; isAppInstalled passes whatever value the last
     * resetLogin stored.
     */
    private String appId;
    private boolean sdkAvailable = false;
    private String fileProviderAuthority;
    private IUiListener loginListener = null;
    /**
     * Reset to 0 at the start of each resetLogin that has an app ID; only the no-QQ, type 1 path
     * changes it.
     */
    public int resultCode = 0;
    public InnerCallback<String> callback;

    public QqAuthManagerImpl() {

    }

    /**
     * The body runs only on the first call, while initialized is false. The flag is set
     * afterwards, so a failed class lookup is not retried and sdkAvailable stays false. The
     * authority is the package name plus ".fileprovider", e.g. "com.example.game.fileprovider",
     * and is passed to every Tencent.createInstance call.
     */
    private void init() {
        if (!initialized) {
            activity = Q1Sdk.getInstance().getActivity();
            fileProviderAuthority = activity.getPackageName() + ".fileprovider";
            Log.e(TAG, "fileprovider:" + fileProviderAuthority);
            try {
                // Checks by reflection that the Tencent SDK class is on the classpath before any
                // Tencent method is used.
                Class.forName("com.tencent.tauth.Tencent");
                sdkAvailable = true;
            } catch (Exception e) {
                sdkAvailable = false;
            }
        }
        initialized = true;
    }

    /**
     * QQ登录，未安装QQ时使用扫码登录
     *
     * @param callback
     * @param type
     */
    @Override
    public void resetLogin(InnerCallback<String> callback, int type) {
        //登陆调用
        init();
        if (!sdkAvailable) {
            Log.e(TAG, "qq init fail" + sdkAvailable);
            return;
        }
        // An empty app ID only logs and returns, so the callback is never called for that attempt.
        appId = Q1MetaUtils.getQqAppId();
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "appId is null" + appId);
        } else {
            this.callback = callback;
            createLoginListener();
            Tencent.resetTargetAppInfoCache();
            Tencent.setIsPermissionGranted(true);
            HashMap params = new HashMap();
            params.put(Constants.KEY_SCOPE, "all");
            // Cleared here so getAuthType does not report a code left over from an earlier
            // attempt.
            resultCode = 0;
            // Runs after appId is set, so the createInstance call inside it gets the current ID.
            if (!isAppInstalled()) {
                Log.e(TAG, "未安装QQ,使用扫码登录");
                // A type of 1 without QQ installed resets the log-in state and leaves -12345 in
                // resultCode for getAuthType(). That is the same code onCancel reports.
                if (type == 1) {
                    SdkManager.getLoginStateManager().setLoginState(false);
                    this.resultCode = -12345;
                }
                params.put(Constants.KEY_QRCODE, true);
                params.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, true);
            }
            Tencent.createInstance(appId, activity, fileProviderAuthority).
                    login(activity, loginListener, params);
        }
    }

    @Override
    public void onAuthResult(Object resp) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "get qq onActivityResult-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (sdkAvailable) {
            Log.e(TAG, "get qq onActivityResult" + loginListener);
            // Routes the result to the listener built by the most recent resetLogin. Before any resetLogin
            // call, that listener is still null.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    @Override
    public void handleWxIntent(WXEntryActivity wxEntryActivity) {

    }

    @Override
    public void login(InnerCallback<String> callback) {

    }

    @Override
    public boolean isAppInstalled() {
        // Runs init itself so it can be called on its own; returns false without touching Tencent
        // when the SDK class is absent.
        init();
        if (!sdkAvailable) {
            Log.e(TAG, "qq init fail" + sdkAvailable);
            return false;
        }
        return Tencent.createInstance(appId, activity, fileProviderAuthority).isQQInstalled(activity);
    }

    @Override
    public int getAuthType() {
        return resultCode;
    }

    public void createLoginListener() {
        if (!sdkAvailable) {
            Log.e(TAG, "loginListener not init " + sdkAvailable);
        }
        // Replaces any earlier listener. Each event reads the callback field when it fires, so it
        // reaches the callback of the latest resetLogin. Failure codes are -12345 for cancel, 100 for
        // a null result or error, and the SDK's own code for a warning.
        loginListener = new DefaultUiListener() {

            @Override
            public void onCancel() {
                super.onCancel();
                callback.onFailure(-12345, "取消登录onCancel");
            }

            @Override
            public void onComplete(Object obj) {
                // The result object's string form is passed as the success payload without
                // parsing.
                super.onComplete(obj);
                if (obj != null) {
                    Log.e(TAG, "loginListener " + obj.toString());
                    callback.onSuccess(obj.toString(), "获取登录信息成功");
                } else {

                    callback.onFailure(100, "获取登录信息失败");
                }
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
                callback.onFailure(100, "uiError");
            }

            @Override
            public void onWarning(int i) {
                super.onWarning(i);
                callback.onFailure(i, "未知错误");
            }
        };
    }
}
