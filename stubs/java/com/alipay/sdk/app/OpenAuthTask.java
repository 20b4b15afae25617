// Stand-in for the Alipay SDK's auth task (com.alipay.sdk.app.OpenAuthTask), which no registry
// serves. Written from AlipayAuthManager's calls only: it plays the Alipay app and the user, and
// answers each request through the callback the caller passes, always with a bundle.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class OpenAuthTask {
    public static final int OK = 9000;
    /** The result code of every request until changed: OK (default) grants an auth code, any other code is a refusal. Tests set it. */
    public static int answer = OK;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    /**
     * Answers on the main thread after the caller returns: OK with a new "auth_code" in the
     * bundle, otherwise the code with an empty bundle.
     */
    public void execute(String scheme, BizType type, Map<String, String> params, final Callback callback, boolean showLoading) {
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                if (code == OK) {
                    bundle.putString("auth_code", UUID.randomUUID().toString().replace("-", ""));
                }
                callback.onResult(code, code == OK ? "success" : "failed", bundle);
            }
        });
    }
}
