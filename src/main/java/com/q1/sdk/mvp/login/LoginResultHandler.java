/*
 * Login callback configured through a builder with an account, channel, login type and an optional
 * downstream callback. On success it runs the base session handling, reports a success event
 * chosen by login type with code 0, then forwards the result to the callback. On failure it clears
 * state through the base class and sends several failure reports. It then shows either a phone
 * login prompt, for codes 2 and 3, or a toast with the error. Finally it forwards the failure to
 * the callback.
 */
package com.q1.sdk.mvp.login;

import android.text.TextUtils;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * 登录结果处理
 */
public class LoginResultHandler extends LoginCallback {
    private String account;
    private String channel;
    private int loginType;
    private InnerCallback<LoginEntity> callback;

    /**
     * Copies the builder fields as they stand. Unset fields stay null, and loginType stays 0.
     */
    public LoginResultHandler(LoginResultBuilder builder) {
        account = builder.account;
        channel = builder.channel;
        loginType = builder.loginType;
        callback = builder.callback;
    }

    public static LoginResultBuilder builder() {
        return new LoginResultBuilder();
    }

    private void reportSuccess(String pageTag) {
        String eventId;
        // Any loginType not listed, including the unset value 0, leaves eventId empty, and the
        // report is still sent with that empty id.
        switch (loginType) {
            case 4: // 游客
                eventId = ReportConstants.REQUEST_VISITOR_LOGIN_SUC;
                break;
            case 8: // QQ
                eventId = ReportConstants.REQUEST_QQ_LOGIN_SUC;
                break;
            case 7: // 微信
                eventId = ReportConstants.REQUEST_WX_LOGIN_SUC;
                break;
            case 1: // 手机号
                eventId = ReportConstants.REQUEST_PHONE_LOGIN_SUC;
                break;
            case 3: // 一键登录
                eventId = ReportConstants.REQUEST_ONE_KEY_LOGIN_SUC;
                break;
            case 2: // 账号
                eventId = ReportConstants.REQUEST_ACCOUNT_LOGIN_SUC;
                break;
            default:
                eventId = "";
                break;
        }
        // A success report always carries code 0.
        reportEvent(eventId, pageTag, 0);
    }

    private void reportFailure(String pageTag, int code) {
        String eventId;
        switch (loginType) {
            case 4: // 游客
                eventId = ReportConstants.REQUEST_VISITOR_LOGIN_FAILED;
                break;
            case 8: // QQ
                eventId = ReportConstants.REQUEST_QQ_LOGIN_FAILED;
                break;
            case 7: // 微信
                eventId = ReportConstants.REQUEST_WX_LOGIN_FAILED;
                break;
            case 1: // 手机号
                eventId = ReportConstants.REQUEST_PHONE_LOGIN_FAILED;
                break;
            case 3: // 一键登录
                eventId = ReportConstants.REQUEST_ONE_KEY_LOGIN_FAILED;
                break;
            case 2: // 账号
                eventId = ReportConstants.REQUEST_ACCOUNT_LOGIN_FAILED;
                break;
            default:
                eventId = "";
                break;
        }
        reportEvent(eventId, pageTag, code);
    }

    /**
     * 上报登录事件
     */
    private void reportEvent(String eventId, String pageTag, int code) {
        // ReportHelper.formatError combines pageTag and code into the report payload.
        ReportHelper.report(eventId, ReportHelper.formatError(pageTag, code));
    }

    @Override
    public void handleLoginSuccess(LoginEntity value, String pageTag) {
        // Base handling runs first, so the session is saved and the login reported before the
        // success event and the downstream callback.
        super.handleLoginSuccess(value, pageTag);
        reportSuccess(pageTag); // 上报登陆成功
        if (callback != null) {
            callback.onSuccess(value, pageTag);
        }
    }

    @Override
    protected int getLoginType() {
        return loginType;
    }

    @Override
    protected String getAccount() {
        return account;
    }

    @Override
    protected String getChannel() {
        return channel;
    }

    @Override
    public void onFailure(int code, String error) {
        // Base onFailure clears the login state and notifies CallbackManager before any of the
        // reports below.
        super.onFailure(code, error);
        ReportHelper.report(ReportConstants.Q1_USER_LOGIN_FAIL, ReportHelper.formatError(error, code));
        // 上报注册登录的错误信息
        ReportManager.getInstance().reportRegisterLoginError(error, code, loginType);
        reportFailure(error, code); // 上报失败
        AccountNavigator accountNavigator = SdkManager.getNavigator();
        Q1LogUtils.d("login onFailure errorCode:" + code + ",msg:" + error + "，username：" + getAccount());
        // Codes 2 and 3 store the account under "account" and open the phone login prompt with
        // that code. Code 2 also reports the no-bind alert first, so it sends two alerts while
        // code 3 sends one. Any other code shows the error as a toast unless the error is empty.
        if (code == 3 || code == 2) {
            Q1Sdk.getInstance().putExtra("account", (Object) getAccount());
            if (code == 2) { // 未绑定手机号
                ReportHelper.reportAlert(ReportConstants.SHOW_NOBIND_PHONE_ALERT);
            }
            ReportHelper.reportAlert(ReportConstants.SHOW_MOBILE_DIFF_BINDPHONE_ALERT);
            accountNavigator.showPhoneLoginPrompt(code);
        } else if (!TextUtils.isEmpty(error)){
            Q1ToastUtils.showTips(error);
        }
        // On both the success and failure paths, the downstream callback, if one is set, is
        // notified last.
        if (callback != null) {
            callback.onFailure(code, error);
        }
    }

    @Override
    public void onSuccess(Object value, String pageTag) {
        LoginEntity entity = (LoginEntity) value;
        // Dispatches to the overridden handleLoginSuccess, so the extra success report and the
        // callback both run.
        handleLoginSuccess(entity, pageTag);
    }


    /**
     * Fluent builder in which each setter returns the builder for chaining; build passes the
     * builder to the handler constructor.
     */
    public static class LoginResultBuilder {

        private String account;
        private String channel;
        private InnerCallback<LoginEntity> callback;
        private int loginType;

        public LoginResultBuilder setLoginType(int type) {
            this.loginType = type;
            return this;
        }

        public LoginResultBuilder setCallback(InnerCallback<LoginEntity> callback) {
            this.callback = callback;
            return this;
        }

        public LoginResultBuilder setAccount(String account) {
            this.account = account;
            return this;
        }

        public LoginResultHandler build() {
            return new LoginResultHandler(this);
        }

        public LoginResultBuilder setPassword(String password) {
            this.channel = password;
            return this;
        }

    }
}
