/*
 * Turns raw login callbacks into SDK state. On success it resets the previous session and extras,
 * saves the new LoginEntity and reports the login. On failure it clears the login state and
 * forwards the code and error to CallbackManager. Subclasses supply the login type, account and
 * channel used in the report.
 */
package com.q1.sdk.mvp.login;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.manager.LoginSession;
import com.q1.sdk.report.ReportManager;

public abstract class LoginCallback implements InnerCallback {

    @Override
    public void onSuccess(Object value, String pageTag) {
        // value must be a LoginEntity; any other type throws ClassCastException.
        LoginEntity entity = (LoginEntity) value;
        handleLoginSuccess(entity, pageTag);
    }

    @Override
    public void onFailure(int code, String error) {
        SdkManager.getLoginSession().clearLoginState();

        // Passes a null result together with the failure code and message.
        CallbackManager.getInstance().onLoginResult(code, null, error);
    }

    protected abstract int getLoginType();

    protected abstract String getAccount();

    protected abstract String getChannel();

    public void handleLoginSuccess(LoginEntity value, String pageTag) {
        // 登录成功后，清空此前设置的登录信息
        Q1Sdk.getInstance().clearSession();
        LoginSession login = SdkManager.getLoginSession();
        login.saveSession("", "");
        SpUtils.putBoolean("q1_edit_save", false);
        Q1Sdk.getInstance().putExtra("isBind", Boolean.FALSE);

        String userName = getAccount();
        // When no account is given, the name is taken from the stored user info. This read happens
        // after the session was reset above but before the new entity is saved below.
        if (TextUtils.isEmpty(userName)) {
            userName = SdkManager.getLoginSession().getUserInfo().getUserName();
        }

        login.saveLoginEntity(value, false, false);

        // Reports the user info as it stands after saveLoginEntity.
        ReportManager.getInstance().reportLogin(userName, getChannel(), getLoginType(), login.getUserInfo()); // 上报
    }
}
