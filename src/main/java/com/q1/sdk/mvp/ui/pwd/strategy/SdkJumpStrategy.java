package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.RequestHelper;

/**
 * Flow opened from the SDK's post-login checks: cancel and close go back to the log-in, on to its
 * remaining checks (real name, addiction) and the game's result; success logs in again.
 */
public class SdkJumpStrategy implements PwdStepStrategy {

    @Override
    public void onCancel() {
        SdkManager.getNavigator().checkAuthState();
    }

    @Override
    public void onClose() {
        SdkManager.getNavigator().checkAuthState();
    }

    @Override
    public void onSuccess() {
        RequestHelper.login(new DefaultLoginCallback(), true);
    }
}
