package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.mvp.contract.BasePresenter;

/**
 * Countdown presenter. startCountdown and resendCode both key on accountId.
 */
public interface ActionCounter extends BasePresenter {
    void startCountdown(String accountId, int resetType);

    void resendCode(String accountId, int from);
}
