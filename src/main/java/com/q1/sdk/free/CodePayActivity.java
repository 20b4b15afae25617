package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.helper.RequestHelper;

/**
 * The cashier page of an order, for players without password-free pay: it shows the pay code the
 * server makes for the order and its type (the order's pay URL when none comes). Same outcome
 * rules as FreeActivity, for the order number it was given.
 */
public class CodePayActivity extends FreeActivity {

    public static void start(Activity activity, String url, String type, String orderNo) {
        Intent intent = new Intent(activity, CodePayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    @Override
    protected void loadPage(final WebView webView, final String url) {
        RequestHelper.createCode(orderNo(), getIntent().getStringExtra("type"), new BaseResponseCallback<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity code) {
                webView.loadUrl(code.getCode() == 1 ? code.getUrl() : url);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected String orderNo() {
        return getIntent().getStringExtra("orderNo");
    }
}
