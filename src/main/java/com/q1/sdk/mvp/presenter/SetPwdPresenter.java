/*
 * Sets a new password after verification and then logs in with it. confirmPassword checks the
 * password and the network, then asks the ConfirmContract model to confirm the reset with the SMS
 * code. On success it calls loginByAccount with the same account and password, which goes through
 * the AccountPresenter obtained from DataSourceProvider. Failures from the model are shown through
 * showMessage.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.ConfirmContract;
import com.q1.sdk.mvp.datasource.DataSourceProvider;
import com.q1.sdk.mvp.impl.ConfirmPresenter;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class SetPwdPresenter extends BaseMvpPresenter implements ConfirmContract.View {
    private final AccountPresenter pwdSetter;

    public SetPwdPresenter() {
        pwdSetter = new AccountPresenter();
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    @Override
    public void loginByAccount(String account, String password) {
        // This check runs again when the success callback calls in, so a network lost after
        // confirmation stops the login.
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // The AccountPresenter used for login is looked up by class in DataSourceProvider rather
        // than created here.
        DataSourceProvider
                .obtain(AccountPresenter.class)
                .loginByAccount(account, password);
    }

    @Override
    public void confirmPassword(final String account, final String password, String sms) {
        // An empty password gets the enter-password tip; only a non-empty one reaches
        // checkPassword's format rule.
        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!checkPassword(password)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        ((ConfirmContract.Model) model).confirmResetPassword(account, password, sms, new InnerCallback() {
            // account and password are the final parameters captured by this callback, so the
            // login uses exactly the values that were confirmed.
            public void onConfirmed(String phone, String message) {
                SetPwdPresenter.this.loginByAccount(account, password);
            }

            @Override
            public void onFailure(int code, String message) {
                SetPwdPresenter.this.showMessage(message);
            }

            @Override
            public void onSuccess(Object result, String message) {
                // The success result is cast to String as the phone argument; a non-String result
                // throws ClassCastException.
                onConfirmed((String) result, message);
            }
        });
    }

    @Override
    public boolean checkPassword(String password) {
        // Same rule as ChangePwdPresenter.validatePwd: a non-empty password failing matchPass, or
        // any password failing StringUtil.checkPwd, shows the q1_six_sixteen tip.
        if ((!TextUtils.isEmpty(password) && !MatcherUtils.matchPass(password))
                || !StringUtil.checkPwd(password)) {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    protected ConfirmContract.Model createContractModel() {
        return new ConfirmPresenter();
    }

}
