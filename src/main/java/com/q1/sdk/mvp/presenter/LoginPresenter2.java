/*
 * Handles account-and-password login. login validates the input in a fixed order and sends the
 * request through an AccountPresenter held behind the ActionPresenter interface. checkAccount asks
 * the same object whether an account exists. loadAutoFillAccount fills the account field and then
 * requests permissions, and account strings arriving as events are handed to onAutoFillAccount.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.ResetPwdContract;
import com.q1.sdk.mvp.contract.action.ActionPresenter;
import com.q1.sdk.mvp.impl.ResetPwdModel;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class LoginPresenter2 extends BaseMvpPresenter implements ResetPwdContract.View {

    /**
     * Typed as ActionPresenter, so only that interface's calls are used; the AccountPresenter
     * instance is created once per presenter.
     */
    private final ActionPresenter actionPresenter;

    public LoginPresenter2() {
        actionPresenter = new AccountPresenter();
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // The permission request goes through Q1Sdk. The callback's three outcomes have empty
        // bodies, so nothing in this presenter depends on which one fires.
        Q1Sdk.getInstance().requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionDenied(String permission) {

            }

            @Override
            public void onPermissionDeniedPermanently(String permission) {

            }

            @Override
            public void onPermissionGranted(String permission) {

            }
        });
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
        // The payload must be a String; another type throws ClassCastException.
        String account = (String) result;
        onAutoFillAccount(account);
    }

    @Override
    public void checkAccount(String message) {
        // TipMode SHOW_TIP_TEXTVIEW selects the TextView tip as the place where the existence
        // result is shown.
        actionPresenter.checkAccountExist(message, TipContract.TipMode.SHOW_TIP_TEXTVIEW);
    }

    @Override
    public void login(String account, String password, boolean agree) {
        // The first failing check shows its tip and returns. Example: an empty account with an
        // empty password shows only the enter-account tip.
        if (TextUtils.isEmpty(account)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!MatcherUtils.matchPass(password)) {
            showTip(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }
        // The agreement is required only when LoginConfig asks for the privacy policy; otherwise a
        // false agree flag does not stop the login.
        if (SdkManager.getLoginConfig().needShowPrivacyPolicy()) {
            if (!agree) {
                showTip(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        // LoginHelper derives the login type from the account and password, and the type is passed
        // along with the fixed value -100.
        int type = LoginHelper.getLoginType(account, password);
        actionPresenter.loginWithType(account, password, type, -100);
    }

    @Override
    public void loadAutoFillAccount() {
        // A saved or recommended account is filled in before permissions are requested.
        actionPresenter.initAccountInput();
        Q1LogUtils.d("getAutoFillAccount:");
        requestPermissions();
    }

    public void onAutoFillAccount(String account) {
    }

    protected ResetPwdContract.Model createContractModel() {
        return new ResetPwdModel();
    }
}
