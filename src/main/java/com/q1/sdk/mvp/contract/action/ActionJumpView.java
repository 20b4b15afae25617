package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.entity.JumpBuilder;

/**
 * Phone binding: the bind request, its error tip and the step after success.
 */
public interface ActionJumpView {
    void onBindSuccess(JumpBuilder jumpBuilder, String msg, boolean needChangePassword);

    void showErrorMessage(int errorCode, String message);

    void bindPhone(String phone, String captcha, boolean needChangePassword);
}
