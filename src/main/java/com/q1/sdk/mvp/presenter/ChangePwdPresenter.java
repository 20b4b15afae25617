/*
 * Validates a new password and submits it for the user in the current login session, with the old
 * password and captcha carried in a JumpBuilder. submitNewPassword checks the format first, then
 * the network, then hands username, new password, old password and captcha to a fresh
 * PwdStrategyHolder.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.JumpViewContract;
import com.q1.sdk.mvp.impl.JumpPresenter;
import com.q1.sdk.mvp.ui.pwd.strategy.PwdStrategyHolder;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class ChangePwdPresenter extends BaseMvpPresenter implements JumpViewContract.View {

    private boolean validatePwd(String pwd) {
        // Fails when a non-empty password misses matchPass or when checkPwd rejects it. An empty
        // password passes the first clause, so StringUtil.checkPwd alone decides it.
        if ((!TextUtils.isEmpty(pwd) && !MatcherUtils.matchPass(pwd))
                || !StringUtil.checkPwd(pwd)) {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void submitNewPassword(String password, JumpBuilder jumpBuilder) {
        if (!validatePwd(password)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // jumpBuilder must be non-null, since toString is called on it here.
        Q1LogUtils.d("jumpBuilder:" + jumpBuilder.toString());
        PwdStrategyHolder holder = new PwdStrategyHolder();
        // The session must hold user info; a null UserInfo throws NullPointerException at
        // getUserName.
        UserInfo info = SdkManager.getLoginSession().getUserInfo();
        holder.submit(info.getUserName(), password, jumpBuilder.getOldPass()
                , jumpBuilder.getCaptcha());
    }

    protected JumpViewContract.Model createContractModel() {
        return new JumpPresenter();
    }
}
