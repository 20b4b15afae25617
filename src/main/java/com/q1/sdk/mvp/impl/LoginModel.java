/*
 * Turns login requests from the phone login page into RequestHelper calls, encrypting the password
 * or phone with AesUtils before it is sent.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.contract.BindContract;

public class LoginModel implements BindContract.Model {

    @Override
    public void login(String username, String password, int autoregister, boolean isStorage, boolean fromUser) {
        // The callback gets the plain username and password, plus the login type and the storage
        // and user-center flags, while the request on the next step sends only the AES-encrypted
        // password.
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(username)
                .passWord(password)
                .loginType(autoregister)
                .reportType(2)
                .isStorage(isStorage)
                .isUserCenter(fromUser)
                .build();
        RequestHelper.login(username, AesUtils.encrypt(password), true, callback);
    }

    @Override
    public void loginByCode(String phone, String code, InnerCallback<String> callback) {
        // Only the phone is encrypted and the code is sent as typed; register mode is read from
        // the login config on each call, so every request uses the current setting.
        RequestHelper.loginByCode(AesUtils.encrypt(phone), code, SdkManager.getLoginConfig().isRegisterMode(), callback);
    }
}
