package com.q1.sdk.utils;

import com.q1.common.http.callback.StringResponseCallback;
import com.q1.common.util.HttpUtils;

/**
 * Fire-and-forget requests, such as the ad click URLs the game passes in.
 */
public class Q1HttpUtils {
    private static final Q1HttpUtils INSTANCE = new Q1HttpUtils();

    public static Q1HttpUtils sharedInstance() {
        return INSTANCE;
    }

    /** Sends a GET to the URL; the answer is only logged. */
    public void execute(final String url) {
        HttpUtils.get(url, null, new StringResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Q1LogUtils.d("execute ok: " + url);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                Q1LogUtils.d("execute failed: " + statusCode + " " + url + " " + error.getMessage());
            }
        });
    }
}
