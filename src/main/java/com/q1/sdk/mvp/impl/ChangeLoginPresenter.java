/*
 * Logs in by user name and password. Only the user name is encrypted before RequestHelper.login,
 * and the password is sent as given.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.LoginWithPwdContract;

public class ChangeLoginPresenter implements LoginWithPwdContract.Presenter {

    @Override
    public void loginWithPassword(String username, String password) {
        String sinceId = "";
        // The callback carries the user name, sinceId in place of the password, and login type 1.
        final DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder()
                .userName(username)
                .passWord(sinceId)
                .loginType(1)
                .build();

        RequestHelper.login(AesUtils.encrypt(username), password, false,
                 4, loginCallback);

    }


}
