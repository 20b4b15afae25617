package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.entity.JumpBuilder;

/**
 * View side for navigation, starting a countdown and showing toasts.
 */
public interface ActionJumpView {
    void jump(JumpBuilder builder, String subject, boolean refreshToken);

    void startTiming(int bindTime, String accountBind);

    void showToast(String toastMsg, String placeHolder, boolean unused);
}
