/*
 * Sets a new password for the account carried in a JumpBuilder. The password is checked locally,
 * then the ModifyPwdPresenter model is asked to modify it with type 7 and the builder's user id,
 * account, mobile and captcha. On success, the AccountPresenter helper changes the password for
 * that account. On error 1004, the reset-password captcha page opens with the same builder; on any
 * other error, the server message is shown.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.JumpContract;
import com.q1.sdk.mvp.impl.ModifyPwdPresenter;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class RegisterPresenter extends BaseMvpPresenter implements JumpContract.View2 {

    private final AccountPresenter helper = new AccountPresenter();

    @Override
    protected JumpContract.Presenter createModel() {
        return new ModifyPwdPresenter();
    }

    /**
     * 事件通知
     * @param event
     */
    @Override
    public void onEvent(Object event) {

    }

    /**
     * 更新密码
     * @param jump
     * @param password
     */
    @Override
    public void resetPassword(final JumpBuilder jump, final String password) {
        // jump must be non-null, but its fields are read only after the password and network
        // checks pass.
        if (!checkPassword(password)) {
            return;
        }
        // 检测网络
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        final int type = 7;
        ((JumpContract.Presenter) model).modifyPassword(jump.getUserId(), jump.getAccount(), jump.getMobile(), jump.getCaptcha(), type, password, new InnerCallback<String>() {

            @Override
            public void onSuccess(String data, String reportToken) {
                handleRegisterSuccess(data, reportToken);
            }

            public void handleRegisterSuccess(String data, String reportToken) {
                // Uses the builder's account and the plain password; the server's response data is
                // not used.
                changePassword(jump.getAccount(), password);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                onError(errorCode, errorInfo, jump);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorInfo, JumpBuilder jumpBuilder) {
        // Only 1004 leads back to the captcha page, with the same builder passed on; every other
        // code just shows errorInfo.
        if (errorCode == 1004) {
            SdkManager.getNavigator().showResetPwdCaptcha(jumpBuilder);
        } else {
            showTip(errorInfo);
        }
    }

    /**
     * 更新密码
     * @param username
     * @param password
     */
    @Override
    public void changePassword(String username, String password) {
        // The false flag goes to AccountPresenter.changePassword unchanged.
        helper.changePassword(username, password, false);
    }

    private boolean checkPassword(String password) {
        // A non-empty password that fails matchPass, or any that StringUtil.checkPwd rejects, gets
        // the q1_six_sixteen tip.
        if( !TextUtils.isEmpty(password) && !MatcherUtils.matchPass(password)
                ||!StringUtil.checkPwd(password)){
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }
}
