package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;

/**
 * Account retrieval by phone and captcha. Each step-aware call carries the RetrieveSource.NextStep
 * to continue with.
 */
public interface ActionBindView {
    void queryAccounts(String phone, String captcha, String account, int userId, RetrieveSource.NextStep next);

    void sendCode(String phone, String codeSuc, String codeFail);

    void onQueryFailed(RetrieveSource.NextStep nextStep, int code, String msg);

    void onQuerySucceeded(RetrieveSource.NextStep nextStep, JumpBuilder builder, String msg);
}
