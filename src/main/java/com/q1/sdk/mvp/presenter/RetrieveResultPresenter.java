/*
 * Handles the screen that shows a retrieved account. showRetrieveResult hands the builder and the
 * chosen account to a new RetrieveStrategyProxy on each call. proceedToReset assembles a fresh
 * JumpBuilder for the reset-password dialog.
 */
package com.q1.sdk.mvp.presenter;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.RetrieveContract;
import com.q1.sdk.mvp.impl.RetrievePresenter;
import com.q1.sdk.mvp.ui.retrieveaccount.strategy.RetrieveStrategyProxy;
import com.q1.sdk.utils.Q1LogUtils;

public class RetrieveResultPresenter extends BaseMvpPresenter implements RetrieveContract.View {

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void showRetrieveResult(JumpBuilder builder, RetrieveAccountEntity accountEntity) {
        // accountEntity must be non-null, since toString is called on it for the log.
        Q1LogUtils.d("accountEntity:" + accountEntity.toString());
        RetrieveStrategyProxy holder = new RetrieveStrategyProxy();
        holder.execute(builder, accountEntity);
    }

    protected RetrieveContract.Model createContractModel() {
        return new RetrievePresenter();
    }

    @Override
    public void proceedToReset(JumpBuilder builder, RetrieveAccountEntity accountEntity) {
        // A new builder is filled rather than the incoming one reused: captcha and mobile come
        // from builder, user name and user ID from the chosen account. Mobile, account and user ID
        // are the fields ResetPwdPresenter.verifyCaptcha reads from its builder.
        JumpBuilder jumpBuilder = new JumpBuilder();
        jumpBuilder.setCaptcha(builder.getCaptcha());
        jumpBuilder.setAccount(accountEntity.getUserName());
        jumpBuilder.setMobile(builder.getMobile());
        jumpBuilder.setUserId(accountEntity.getUserID());
        SdkManager.getNavigator().showAccountResetPass(jumpBuilder);
    }
}
