package com.q1.sdk.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.sdk.R;
import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.controller.Q1Sdk;

/**
 * The pay page of a created order: shows the pay URL the server returned. Whether the order gets
 * paid is for the server to tell the game; closing this page reports a cancel (1001) and nothing
 * else.
 */
public class FreeActivity extends Activity {
    /**
     * Opens over the SDK's current activity.
     */
    public static void start(String url, FreeBo bo) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.startActivity(new Intent(activity, FreeActivity.class).putExtra("url", url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_games_web);
        WebView webView = findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            CallbackManager.getInstance().dispatchFreeResult(1001, "支付取消");
        }
    }
}
