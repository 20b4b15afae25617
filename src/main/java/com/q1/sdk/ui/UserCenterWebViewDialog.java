/*
 * Full-screen dialog that shows a web page in a WebView with JavaScript and DOM storage enabled, a
 * transparent background and a custom user agent. initContent sizes the back icon's padding by
 * orientation and anti-addiction state, wires the back icon and back key, and then calls
 * showLeftTop. showLeftTop configures the WebView, clears all cookies through initView and loads
 * the URL with the session token as an extra request header. The WebView client keeps http and
 * https links in the WebView and hands other schemes to the system.
 */
package com.q1.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.HashMap;

/**
 * 用户中心网页弹窗
 */

public class UserCenterWebViewDialog extends BaseDialog {
    public static final String TAG = UserCenterWebViewDialog.class.getSimpleName();
    private WebView webView;
    private ImageView backView;
    private int backIconPadding;
    /**
     * Page loaded when the dialog builds its content; inside shouldOverrideUrlLoading, the
     * client's own url parameter shadows this field.
     */
    private String url;

    public UserCenterWebViewDialog(String url) {
        this.url = url;
    }

    private void showLeftTop() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0);//背景色透明
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);// 启动缩放手势
        webView.getSettings().setBuiltInZoomControls(true);// 启动内建缩放装置
        webView.getSettings().setDisplayZoomControls(false);// 禁用缩放控制按钮
        // The user agent keeps the platform string and appends ';Q1SDK/' plus the host app's
        // package name.
        String ua = webView.getSettings().getUserAgentString() + ";Q1SDK/" + getContext().getPackageName();
        webView.getSettings().setUserAgentString(ua);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setSupportMultipleWindows(true);
        HashMap<String, String> md5Map = new HashMap<>();
        webView.setWebChromeClient(new WebChromeClient());
        // The token travels as a header only on this first load; pages reached later through
        // loadUrl in the client are loaded without it.
        md5Map.put("q1-passport-session", SdkManager.getLoginSession().getToken());
        Q1LogUtils.d("UserCenterWebViewDialog url:" + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own. Web
                // links are reloaded here explicitly, and when no app handles another scheme, the
                // page stays unchanged apart from a log line.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Q1LogUtils.d("setWebViewClient url:" + UserCenterWebViewDialog.this.url);
                    view.loadUrl(url);
                } else {
                    // 非http链接交给系统处理
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Q1LogUtils.d("no activity for url:" + url);
                    }
                }
                return true;
            }
        });
        // Cookies are wiped before the load, so the page starts with no stored cookies.
        initView();
        webView.loadUrl(url, md5Map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    protected void initContent() {
        applyFullScreen();
        webView = (WebView) findViewById(R.id.webview);
        backView = (ImageView) this.findViewById(R.id.iv_back);
        // Padding example: with anti-addiction on, portrait gives q1_dp_18 and landscape q1_dp_12;
        // with it off, portrait gives q1_dp_15 and landscape q1_dp_12.
        Boolean isPortrait = Q1Sdk.getInstance().getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        if (Q1Sdk.getInstance().isAntiAddictionOn()) {
            if (isPortrait) {
                backIconPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_18);
            } else {
                backIconPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_12);
            }
        } else if (isPortrait) {
            backIconPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_15);
        } else {
            backIconPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_12);
        }
        setBackKeyListener();
        // The left padding is fixed at q1_dp_12, and the computed value is used for the top, right
        // and bottom.
        backView.setPadding((int) getContext().getResources().getDimension(R.dimen.q1_dp_12), backIconPadding, backIconPadding, backIconPadding);
        backView.setImageResource(R.mipmap.bc_common_icon_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        showLeftTop();
    }

    @Override
    public String getPageId() {
        return null;
    }

    public void initView() {
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
