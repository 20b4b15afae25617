/*
 * Step strategy for flows entered from the SDK: cancel and close both go back to the login screen,
 * and success starts a login request with a default callback.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.RequestHelper;

public class SdkJumpStrategy implements PwdStepStrategy {

    @Override
    public void onCancel() {
        SdkManager.getNavigator().backToLogin();
    }

    @Override
    public void onClose() {
        SdkManager.getNavigator().backToLogin();
    }

    @Override
    public void onSuccess() {
        // The second argument is passed as true here, the same value the user-center strategy
        // uses.
        RequestHelper.login(new DefaultLoginCallback(), true);
    }
}
