/*
 * Takes a new password, has the model set it, then logs the current session's user in with it.
 * submitPassword checks, in order, that the password is not empty, that its format passes
 * checkPasswordFormat, and that the network is available. It then casts the model to
 * SettingContract.Presenter and calls setPassword. On success, loginWithPassword builds the login
 * from the session's user name, the entered password and the stored login type. On failure, the
 * message is shown as a tip.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.SettingContract;
import com.q1.sdk.mvp.impl.SettingPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class PasswordLoginPresenter extends BaseMvpPresenter implements SettingContract.View {
    @Override
    protected BasePresenter createModel() {
        return createPasswordModel();
    }

    /**
     * Events are ignored.
     */
    @Override
    public void onEvent(Object event) {

    }

    @Override
    public void submitPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!checkPasswordFormat(pwd)) {
            return;
        }

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        ((SettingContract.Presenter) model).setPassword(pwd, new InnerCallback() {
            // logs in with the entered password, not the callback data
            public void onPasswordSuccess(String data, String msg) {
                loginWithPassword(pwd);
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                // The data must be a String for this cast; the data itself is not used, because
                // the login uses the entered pwd.
                onPasswordSuccess((String) data, msg);
            }
        });
    }

    /**
     * submitPassword casts this model to SettingContract.Presenter, so any override must return
     * that type.
     */
    protected SettingContract.Presenter createPasswordModel() {
        return new SettingPresenter();
    }

    @Override
    public void loginWithPassword(String pwd) {
        // This needs a logged-in session with user info, because the user name comes from the
        // session and not from any input.
        DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder()
                .userName(SdkManager.getLoginSession().getUserInfo().getUserName())
                .passWord(pwd)
                .loginType(Q1SpUtils.getLoginType())
                .build();
        RequestHelper.login(loginCallback, true);
    }

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }

    @Override
    public boolean checkPasswordFormat(String pass) {
        // Because && binds tighter than ||, this reads as (non-empty and fails matchPass) or fails
        // checkPwd. So an empty pass is judged only by StringUtil.checkPwd. Either failure shows
        // the same six-to-sixteen tip.
        if (!TextUtils.isEmpty(pass) && !MatcherUtils.matchPass(pass) || !StringUtil.checkPwd(pass)) {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }
}
