/*
 * Step strategy for flows entered from the user center: cancel and close reopen the user center,
 * and success logs in again and then reopens it.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.RequestHelper;

public class UserCenterJumpStrategy implements PwdStepStrategy {

    @Override
    public void onCancel() {
        SdkManager.getNavigator().showUserCenter();
    }

    @Override
    public void onClose() {
        SdkManager.getNavigator().showUserCenter();
    }

    @Override
    public void onSuccess() {
        // Login status is reset to 0 before the login request is sent, and the builder callback is
        // marked with isAuth true.
        SdkManager.getLoginSession().setLoginStatus(0);
        RequestHelper.login(new DefaultLoginCallback.Builder().isAuth(true).build(), true);
        // Called right after the login request is started, not from its callback.
        SdkManager.getNavigator().showUserCenter();
    }
}
