package com.q1.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.q1.sdk.manager.SdkManager;

/**
 * Where WeChat returns after a sign-in: hands the answer to the WeChat auth manager and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle();
    }

    private void handle() {
        // 7 is the WeChat log-in type.
        SdkManager.getAuthManager(7).handleWxIntent(this);
        if (!isFinishing()) {
            finish();
        }
    }
}
