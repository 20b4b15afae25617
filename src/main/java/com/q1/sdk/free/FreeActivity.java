package com.q1.sdk.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.sdk.R;
import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.helper.RequestHelper;

/**
 * The pay page of a created order: shows the pay URL the server returned. Whether the order got
 * paid is the server's to say: when the page closes, the order's state is asked for, and the
 * server's code and message go to the game through the page's FreeBo (1002 when no answer comes).
 */
public class FreeActivity extends Activity {
    /**
     * Opens over the SDK's current activity.
     */
    public static void start(String url, FreeBo bo) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.startActivity(new Intent(activity, FreeActivity.class).putExtra("url", url).putExtra("bo", bo));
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
        loadPage(webView, getIntent().getStringExtra("url"));
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void loadPage(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /** The server's order number, which the password-free pay URL carries. */
    protected String orderNo() {
        return Uri.parse(getIntent().getStringExtra("url")).getQueryParameter("orderNo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            return;
        }
        FreeBo given = (FreeBo) getIntent().getSerializableExtra("bo");
        final FreeBo bo = given != null ? given : new FreeBo();
        RequestHelper.queryOrderStatus(orderNo(), new BaseResponseCallback<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity order) {
                bo.code = order.getCode();
                bo.message = order.getMessage();
                CallbackManager.getInstance().onFreeResult(bo);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                bo.code = 1002;
                bo.message = error.getMessage();
                CallbackManager.getInstance().onFreeResult(bo);
            }
        });
    }
}
