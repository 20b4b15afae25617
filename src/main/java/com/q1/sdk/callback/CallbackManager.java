/*
 * Each result method fetches the game's Q1Callback again from Q1Sdk's current SdkConfig, so a
 * config set later by init is picked up. When there is none, the event is logged and dropped.
 * Otherwise the method builds the result object and hands it over. A few methods first do SDK-side
 * work: a successful login shows the floating ball, and a privacy answer goes to the push service.
 * Both of these happen before the game hears the result, even when no callback is set. A recharge
 * click is the one result that goes to Q1Sdk's ClickCallback rather than to the config.
 */
package com.q1.sdk.callback;

import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UploadEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.PushHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * 把 SDK 的结果交给游戏：游戏的 {@link Q1Callback} 取自初始化时的 {@link SdkConfig}，
 * 充值点击交给游戏设置的 {@link ClickCallback}。未设置回调时结果只记日志。
 */
public class CallbackManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile CallbackManager instance;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * The event text is used only in the log line, so a dropped event can be traced; it never
     * reaches the game.
     */
    private Q1Callback gameCallback(String event) {
        SdkConfig config = Q1Sdk.getInstance().getSdkConfig();
        Q1Callback callback = config == null ? null : config.getCallback();
        if (callback == null) {
            Q1LogUtils.e("Q1Callback is null, " + event + " dropped");
        }
        return callback;
    }

    /**
     * code 0 成功（带用户信息和登录令牌），1000 用户取消，其余为服务端错误码。成功后显示悬浮球。
     */
    public void onLoginResult(int code, UserInfo userInfo, String msg) {
        // The ball is shown only for code 0 and whether or not the game set a callback; for
        // example, code 1000 (cancel) shows nothing.
        if (code == 0) {
            Q1Sdk.getInstance().showFloatingBall();
        }
        Q1Callback callback = gameCallback("login " + code);
        if (callback != null) {
            callback.onLoginCallback(buildLoginResult(code, userInfo, msg));
        }
    }

    public void onChangPasswordLoginResult(int code, UserInfo userInfo, String msg) {
        Q1Callback callback = gameCallback("change password login " + code);
        if (callback != null) {
            callback.onChangPasswordLoginCallback(buildLoginResult(code, userInfo, msg));
        }
    }

    private LoginResult buildLoginResult(int code, UserInfo userInfo, String msg) {
        // The token is read from the login session only on success; for any other code, such as
        // 1000, the LoginResult carries a null token.
        String token = code == 0 ? SdkManager.getLoginSession().getToken() : null;
        return new LoginResult(code, msg, userInfo, token);
    }

    public void onBindAccountResult(BindingResult result) {
        Q1Callback callback = gameCallback("binding");
        if (callback != null) {
            callback.onBindingCallback(result);
        }
    }

    public void onAuthResult(AuthResult result) {
        Q1Callback callback = gameCallback("auth");
        if (callback != null) {
            callback.onAuthCallback(result);
        }
    }

    public void onFreeResult(FreeBo bo) {
        // Unpacks the FreeBo, so both payment entry points end in the same PaymentResult path.
        dispatchFreeResult(bo.code, bo.message);
    }

    public void dispatchFreeResult(int code, String msg) {
        Q1Callback callback = gameCallback("payment " + code);
        if (callback != null) {
            callback.onPaymentCallback(new PaymentResult(code, msg));
        }
    }

    public void onSwitchAccountCallback() {
        Q1Callback callback = gameCallback("switch account");
        if (callback != null) {
            callback.onSwitchAccountCallback();
        }
    }

    public void onUpLoadImageResult(int code, String msg, UploadEntity.ResultEntity entity) {
        Q1Callback callback = gameCallback("upload image " + code);
        if (callback != null) {
            callback.onUpLoadImageResult(code, msg, entity);
        }
    }

    public void onUpdateTokenResult(String token, int code) {
        Q1Callback callback = gameCallback("update token " + code);
        if (callback != null) {
            callback.onUpdateTokenCallback(token, code);
        }
    }

    public void onGetConfigCallback() {
        Q1Callback callback = gameCallback("get config");
        if (callback != null) {
            callback.onGetConfigCallback();
        }
    }

    public void onAgreePriCallback(boolean optIn) {
        // The push service gets the answer first and always, even when the game's callback is
        // missing and the event is dropped.
        PushHelper.getInstance().submitPrivacyGrantResult(optIn);
        Q1Callback callback = gameCallback("agree privacy");
        if (callback != null) {
            callback.onAgreePriCallback(optIn);
        }
    }

    public void onClickRechargeCallback() {
        // Read from Q1Sdk rather than from SdkConfig, because the game sets it separately with
        // setClickCallback; with no callback set, the click is only logged.
        ClickCallback callback = Q1Sdk.getInstance().getClickCallback();
        if (callback == null) {
            Q1LogUtils.e("ClickCallback is null, recharge click dropped");
            return;
        }
        callback.onClickRecharge();
    }
}
