/*
 * Checks the entered account and password, has the model set them, then logs in with the same
 * pair. submitLogin runs its checks in order: empty account, empty password, password format, then
 * network. It stops at the first failure, and the first three show a tip. It then casts the
 * inherited model to SetPwdContract.Presenter and passes an InnerCallback. On success that
 * callback calls loginWithAccount; on failure it shows the returned message. The cast relies on
 * createAccountModel, so any override must keep returning that type.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.SetPwdContract;
import com.q1.sdk.mvp.impl.SetPwdPresenter;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class AccountLoginPresenter extends BaseMvpPresenter implements SetPwdContract.View {

    private final AccountPresenter accountHelper = new AccountPresenter();

    @Override
    protected BasePresenter createModel() {
        return createAccountModel();
    }

    @Override
    public void onEvent(Object event) {
        // ignore
    }


    @Override
    public void checkAccount(String account) {
        // The result of the existence check is reported to the user as a toast tip.
        accountHelper.checkAccountExist(account, TipContract.TipMode.SHOW_TIP_TOAST);
    }

    @Override
    public void loginWithAccount(String account, String password) {
        // Type 2 is the same value HistoryAccountPresenter treats as a login backed by a saved
        // account password.
        DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder()
                .loginType(2)
                .userName(account)
                .passWord(password)
                .build();
        RequestHelper.login(loginCallback, true);
    }

    @Override
    public void submitLogin(String account, String password, final String checkAccount) {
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

        // The network check comes after the local checks, so format errors are reported even while
        // offline.
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        ((SetPwdContract.Presenter) model).setAccount(account, password, checkAccount, new InnerCallback() {
            // logs in with the entered credentials, not the callback data
            public void onAccountSuccess(String data, String msg) {
                loginWithAccount(account, password);
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                // The data must be a String, or this cast throws ClassCastException before the
                // login starts.
                onAccountSuccess((String) data, msg);
            }
        });
    }

    /**
     * This is a protected factory so a subclass can supply another model, but submitLogin casts
     * the result to SetPwdContract.Presenter.
     */
    protected SetPwdContract.Presenter createAccountModel() {
        return new SetPwdPresenter();
    }

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }
}
