/*
 * Retrieves accounts bound to a phone number. sendCode and queryAccounts pass straight to a
 * RetrieveAccountPresenterImpl built to show tips in a TextView. No validation or network check
 * runs in this class.
 */
package com.q1.sdk.mvp.presenter;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.RegisterContract;
import com.q1.sdk.mvp.impl.RegisterPresenter;
import com.q1.sdk.mvp.presenter.account.RetrieveAccountPresenterImpl;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;

public class RetrieveByPhonePresenter extends BaseMvpPresenter implements RegisterContract.View {
    private final RetrieveAccountPresenterImpl tipSender;

    public RetrieveByPhonePresenter() {
        tipSender = new RetrieveAccountPresenterImpl(TipContract.TipMode.SHOW_TIP_TEXTVIEW);
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void sendCode(String phone) {
        // The two report keys mark success and failure of the get-captcha click in
        // find-account-by-phone.
        tipSender.sendCode(phone, ReportConstants.REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_SUC, ReportConstants.REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_FAILED);
    }

    @Override
    public void queryAccounts(String phone, String code) {
        // An empty account and user ID -1 are passed, unlike ResetPwdPresenter, which supplies
        // both from its builder; the next step is TO_QUERY_RESULT rather than TO_RESET_PASS.
        tipSender.queryAccounts(phone, code, "", -1, RetrieveSource.NextStep.TO_QUERY_RESULT);
    }

    protected RegisterContract.Model createContractModel() {
        return new RegisterPresenter();
    }
}
