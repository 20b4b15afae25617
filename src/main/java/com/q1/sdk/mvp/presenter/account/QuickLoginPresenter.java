/*
 * Starts a quick login whose result goes to a DefaultLoginCallback carrying only the given login
 * type.
 */
package com.q1.sdk.mvp.presenter.account;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.action.ActionIdView;

public class QuickLoginPresenter implements ActionIdView {
    @Override
    public void quickLogin(int loginByQuickMode) {
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder().loginType(loginByQuickMode).build();
        RequestHelper.quickLogin(callback);
    }
}
