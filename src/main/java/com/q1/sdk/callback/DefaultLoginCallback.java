/*
 * Receives the result of a login request and settles the SDK's login state from it. Builder values
 * set the login and report types, credentials and flags. On success the old session is cleared,
 * the new login entity stored, type-specific success reports sent and a login report made. On
 * failure the login state is reset, phone-binding errors (codes 2 and 3) open a prompt,
 * CallbackManager is notified and failure reports are sent. A callback built with isAuth only
 * refreshes the stored session and skips the rest of the success path.
 */
package com.q1.sdk.callback;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginSession;
import com.q1.sdk.manager.LoginStateManager;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;

public class DefaultLoginCallback implements InnerCallback<LoginEntity> {

    private String username;
    private String password;
    private int loginType;
    private int reportType;
    /**
     * 是否需要刷新会话
     */
    private boolean isRefreshSession = false;
    private boolean isVisitor = false;
    private boolean isUserCenter = false;

    private LoginStateManager mManager = SdkManager.getLoginStateManager();
    /**
     * Read once when the callback is constructed, so a later change to support does not affect
     * this callback's success or failure handling.
     */
    boolean support = SdkManager.getLoginStateManager().isSupport();

    public DefaultLoginCallback() {
        Q1LogUtils.d("login xxxxx:"+Q1SpUtils.getLoginType());
    }

    /**
     * A callback made with the no-argument constructor keeps loginType and reportType at 0, so no
     * type-specific report fires; only the login report on success, or the generic failure
     * reports, are sent.
     */
    public DefaultLoginCallback(Builder builder) {
        this.username = builder.userName;
        this.password = builder.passWord;
        this.loginType = builder.loginType;
        this.reportType = builder.reportType;
        this.isRefreshSession = builder.isAuth;
        this.isVisitor = builder.isVisitor;
        this.isUserCenter = builder.isUserCenter;
        Q1LogUtils.d("login builder:" + builder.toString());
    }

    @Override
    public void onSuccess(LoginEntity entity, String msg) {
        // Old session data is cleared, and the bind and saved-edit flags reset, before anything
        // from this response is stored.
        Q1Sdk.getInstance().clearSession();
        LoginSession loginSession = SdkManager.getLoginSession();
        loginSession.saveSession("", "");
        SpUtils.putBoolean("q1_edit_save", false);
        Q1Sdk.getInstance().putExtra("isBind", Boolean.FALSE);
        Q1LogUtils.d(loginType + ",login success" + entity.toString() + "isRefreshSession:" + isRefreshSession);
        // Login is enabled or disabled from the support value captured at construction.
        if (support) {
            mManager.enableLogin();
        } else {
            mManager.disableLogin();
        }
        // With isAuth set through the builder, only the entity is saved and the refresh report
        // sent; the login-type reports, the register-success screen and the login report are all
        // skipped.
        if (isRefreshSession) {
            loginSession.saveLoginEntity(entity);

            ReportHelper.report(ReportConstants.REQUEST_REFRESH_SESSION_SUC, ReportHelper.buildResult(msg, 0));
            return;
        }
        // The checks are independent ifs, so more than one report can fire; for example, loginType
        // 2 with reportType 2 sends both the upgrade-register and the account-login success
        // reports.
        if (loginType == 3) {
            setReport(ReportConstants.REQUEST_ONE_KEY_LOGIN_SUC, msg, 0);
        }
        if (loginType == 7) {
            setReport(ReportConstants.REQUEST_WX_LOGIN_SUC, msg, 0);
        }
        if (loginType == 8) {
            setReport(ReportConstants.REQUEST_QQ_LOGIN_SUC, msg, 0);
        }
        if (reportType == 2) {
            setReport(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_SUC, msg, 0);
        }
        if (loginType == 1) {
            setReport(ReportConstants.REQUEST_PHONE_LOGIN_SUC, msg, 0);
        }
        if (loginType == 2 || reportType == 1) {
            setReport(ReportConstants.REQUEST_ACCOUNT_LOGIN_SUC, msg, 0);
        }
        if (loginType == 4) {
            setReport(ReportConstants.REQUEST_VISITOR_LOGIN_SUC, msg, 0);
        }
        Q1LogUtils.d("loginType:" + loginType);
        // Type 6 shows the register-success screen with the builder's credentials and the storage
        // permission state, then saves through the one-argument saveLoginEntity; every other type
        // saves with false and the user-centre flag.
        if (loginType == 6) {
            boolean isStorage = SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD);
            Q1LogUtils.d("isStorage：" + isStorage);
            RandomRegisterEntity registerEntity = new RandomRegisterEntity();
            registerEntity.setAccount(username);
            registerEntity.setPass(password);
            registerEntity.setStoragePermission(isStorage);
            registerEntity.setLoginEntity(entity);
            registerEntity.setRandomAccount(true);
            registerEntity.setUserCenter(isUserCenter);

            SdkManager.getNavigator().showRegisterSuccess(registerEntity);
            SdkManager.getLoginSession().saveLoginEntity(entity);
        } else {
            loginSession.saveLoginEntity(entity, false, isUserCenter);
        }
        // registration and random-account logins are reported as account logins
        if (loginType == 5 || loginType == 6) {
            loginType = 2;
        }
        // If the builder gave no user name, it is read from the session just saved, so the login
        // report still carries an account name.
        if (TextUtils.isEmpty(username)) {
            username = SdkManager.getLoginSession().getUserInfo().getUserName();
        }
        ReportManager.getInstance().reportLogin(username, password, loginType, loginSession.getUserInfo());
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // Unlike onSuccess, a supported manager only has its login state set to false rather than
        // being disabled.
        if (support) {
            mManager.setLoginState(false);
        } else {
            mManager.disableLogin();

        }

        AccountNavigator navigator = SdkManager.getNavigator();
        Q1LogUtils.d("login onFailure errorCode:" +
                errorCode + ",msg:" + msg + "，username：" + username);

        // Codes 2 and 3 store the account name as an extra, re-enable login and open the phone
        // login prompt with the code; both send the mobile-diff alert, and code 2 also sends the
        // no-bind-phone alert. Any other code shows msg as a tip only when it is non-empty.
        if (errorCode == 2 ||
                errorCode == 3) {
            Q1Sdk.getInstance().putExtra("account", (Object) username);
            mManager.enableLogin();

            if (errorCode == 2) {
                ReportHelper.reportAlert(ReportConstants.SHOW_NOBIND_PHONE_ALERT);
            }
            ReportHelper.reportAlert(ReportConstants.SHOW_MOBILE_DIFF_BINDPHONE_ALERT);
            navigator.showPhoneLoginPrompt(errorCode);
        } else if (!TextUtils.isEmpty(msg)) {
            Q1ToastUtils.showTips(msg);
        }
        // Listeners receive the error code with a null result on every failure, including the
        // prompt cases.
        CallbackManager.getInstance().onLoginResult(errorCode, null, msg);

        if (isRefreshSession) {
            setReport(ReportConstants.REQUEST_REFRESH_SESSION_FAILED, msg, errorCode);
        }
        if (loginType == 3) {
            setReport(ReportConstants.REQUEST_ONE_KEY_LOGIN_FAILED, msg, errorCode);
        }
        if (loginType == 7) {
            setReport(ReportConstants.REQUEST_WX_LOGIN_FAILED, msg, errorCode);
        }
        if (loginType == 8) {
            setReport(ReportConstants.REQUEST_QQ_LOGIN_FAILED, msg, errorCode);
        }
        if (reportType == 2) {
            setReport(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_FAILED, msg, errorCode);
        }
        if (loginType == 2 || reportType == 1) {
            setReport(ReportConstants.REQUEST_ACCOUNT_LOGIN_FAILED, msg, errorCode);
        }
        if (loginType == 1) {
            setReport(ReportConstants.REQUEST_PHONE_LOGIN_FAILED, msg, errorCode);
        }
        if (loginType == 4) {
            setReport(ReportConstants.REQUEST_VISITOR_LOGIN_FAILED, msg, errorCode);
        }
        // This generic failure report and the register/login error report are sent on every
        // failure, after any type-specific ones; the login state is cleared last.
        setReport(ReportConstants.Q1_USER_LOGIN_FAIL, msg, errorCode);
        ReportManager.getInstance().reportRegisterLoginError(msg, errorCode, loginType);
        SdkManager.getLoginSession().clearLoginState();
    }


    private void setReport(String reportEvent, String msg, int errorCode) {
        ReportHelper.report(reportEvent, ReportHelper.buildResult(msg, errorCode));
    }

    /**
     * Fluent setters return the same builder; unset fields stay at their defaults of 0 for types,
     * false for flags and null for strings, and build() hands this builder to the constructor.
     */
    public static class Builder {
        private String userName;
        private int loginType;
        private boolean isAuth;
        private int reportType;
        private boolean isStorage = false;
        private String passWord;
        private boolean isUserCenter = false;
        private boolean isVisitor = false;

        public DefaultLoginCallback build() {
            return new DefaultLoginCallback(this);
        }

        public Builder isAuth(boolean isAuth) {
            this.isAuth = isAuth;
            return this;
        }

        public Builder isStorage(boolean isStorage) {
            this.isStorage = isStorage;
            return this;
        }

        public Builder isUserCenter(boolean isUserCenter) {
            this.isUserCenter = isUserCenter;
            return this;
        }

        public Builder isVisitor(boolean isVisitor) {
            this.isVisitor = isVisitor;
            return this;
        }

        public Builder loginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder passWord(String passWord) {
            this.passWord = passWord;
            return this;
        }

        public Builder reportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        /**
         * Leaves out passWord and isUserCenter, so the constructor's log line shows neither.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "userName='" + userName + '\'' +
                    ", loginType=" + loginType +
                    ", isAuth=" + isAuth +
                    ", reportType=" + reportType +
                    ", isStorage=" + isStorage +
                    ", isVisitor=" + isVisitor +
                    '}';
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }
    }
}
