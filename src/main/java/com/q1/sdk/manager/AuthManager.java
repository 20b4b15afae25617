package com.q1.sdk.manager;

import android.content.Intent;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.wxapi.WXEntryActivity;

/**
 * A third-party sign-in (WeChatAuthManager, QqAuthManagerImpl, AlipayAuthManager). The callback
 * gets the third party's answer as a JSON string.
 */
public interface AuthManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login(InnerCallback<String> callback);

    void resetLogin(InnerCallback<String> callback, int type);

    void handleWxIntent(WXEntryActivity activity);

    void onAuthResult(Object obj);

    int getAuthType();

    boolean isAppInstalled();
}
