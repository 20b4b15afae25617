package com.q1.sdk.manager;

import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.RequestHelper;

/**
 * Starts the third-party log-ins: WeChat (log-in type 7) and QQ (type 8). The third party's answer
 * is sent to the SDK's server (OPEN_USER_LOGIN), which logs the user in.
 */
public class LoginManager {

    public void startChannelLogin() {
        SdkManager.getAuthManager(7).login(openUserLogin(7));
    }

    public void startPlatformLogin(int type) {
        SdkManager.getAuthManager(8).resetLogin(openUserLogin(8), type);
    }

    private InnerCallback<String> openUserLogin(final int loginType) {
        return new InnerCallback<String>() {
            @Override
            public void onSuccess(String authInfo, String msg) {
                RequestHelper.openUserLogin(loginType, authInfo, new DefaultLoginCallback.Builder().loginType(loginType).build());
            }

            @Override
            public void onFailure(int code, String msg) {
                CallbackManager.getInstance().onLoginResult(code, null, msg);
            }
        };
    }
}
