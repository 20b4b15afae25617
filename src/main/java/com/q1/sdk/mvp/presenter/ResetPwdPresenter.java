/*
 * Sends the reset-password captcha and checks it through a RetrieveAccountPresenterImpl that shows
 * its tips as toasts. verifyCaptcha reads the mobile, account and user ID from the JumpBuilder and
 * names the password-reset step as the next one.
 */
package com.q1.sdk.mvp.presenter;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.JumpInputContract;
import com.q1.sdk.mvp.impl.JumpInputPresenter;
import com.q1.sdk.mvp.presenter.account.RetrieveAccountPresenterImpl;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.utils.Q1LogUtils;

public class ResetPwdPresenter extends BaseMvpPresenter implements JumpInputContract.View {
    private final RetrieveAccountPresenterImpl resetSender;

    public ResetPwdPresenter() {
        resetSender = new RetrieveAccountPresenterImpl(TipContract.TipMode.SHOW_TIP_TOAST);
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void sendCaptcha(String phone) {
        // Both report keys are empty strings here, unlike RetrieveByPhonePresenter.sendCode, which
        // passes find-account report keys.
        resetSender.sendCode(phone, "", "");
    }

    @Override
    public void verifyCaptcha(String pwd, JumpBuilder builder) {
        // builder must be non-null, since toString is called on it before its fields are read.
        Q1LogUtils.d("updatePwdBuilder:" + builder.toString());
        // The captcha is checked together with the mobile, account and user ID from the builder.
        resetSender.queryAccounts(builder.getMobile(), pwd, builder.getAccount(), builder.getUserId(), RetrieveSource.NextStep.TO_RESET_PASS);
    }

    protected JumpInputContract.Model createContractModel() {
        return new JumpInputPresenter();
    }
}
