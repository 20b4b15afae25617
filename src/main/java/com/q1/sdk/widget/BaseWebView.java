/*
 * A self-configuring WebView that loads a given address when constructed and answers the same
 * bridge calls as the fragment page, but without a title bar or request headers. The constructor
 * stores the Activity, applies settings, installs BaseWebViewClient with its bridge, starts the
 * load and registers the handlers. The stored Activity is used to resolve and launch external
 * intents for links that are not web addresses.
 */
package com.q1.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.q1.sdk.SdkParams;
import com.q1.sdk.utils.Q1LogUtils;

import org.json.JSONObject;

@SuppressWarnings("all")
public class BaseWebView extends WebView {

    private JsBridgeClient client;
    /**
     * Used by BaseWebViewClient to look up and start activities for links that are not http or
     * https.
     */
    Activity activity;

    public BaseWebView(Activity context, String url) {
        super(context);
        activity = context;
        configureWebView(context, url);
    }

    /**
     * Settings match the fragment version: JavaScript and DOM storage on, zoom by gesture only,
     * wide viewport fitted to the screen width, database and app cache off.
     */
    private void configureWebView(Context context, String url) {

        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setSupportZoom(true); // 支持缩放
        getSettings().setJavaScriptEnabled(true); // 支持js
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false); // 取消横向滚动条
        setVerticalScrollBarEnabled(false); // 取消纵向滚动条

        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().getUserAgentString();

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setDatabaseEnabled(false);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        getSettings().setDomStorageEnabled(true);

        client = new BaseWebViewClient(this);

        client.initBridge();
        setWebViewClient(client);
        loadUrl(url);

        // Host of the constructor address. paramValueForKey replies null whenever the shown page
        // has another host or no URL, and a null address makes every reply null.
        final String trustedHost = url == null ? null : Uri.parse(url).getHost();
        client.registerHandler("paramValueForKey", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                String pageUrl = getUrl();
                if (trustedHost == null || pageUrl == null || !trustedHost.equals(Uri.parse(pageUrl).getHost())) {
                    function.onResult(null);
                    return;
                }
                // The key must arrive as a string because of this cast.
                Object value = SdkParams.getInstance().getParamValueForKey((String) data);
                function.onResult(value);
            }
        });

        client.registerHandler("reload", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                // Reloads the constructor address, not the page currently shown.
                loadUrl(url);
                function.onResult(data);
            }
        });

        //[should_show_navigation_bar]
        client.registerHandler("shouldShowNavigationBar", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {

                Q1LogUtils.d("shouldShowNavigationBar:" + data);

                try {
                    // Replies with the show boolean from JSON such as {"show":false}. Parse errors
                    // are logged and get no reply.
                    JSONObject dataJson = new JSONObject(data.toString());
                    boolean show = dataJson.getBoolean("show");

                    Q1LogUtils.d("shouldShowNavigationBar show:" + show);

                    function.onResult(show);

                } catch (Exception e) {
                    Q1LogUtils.d("shouldShowNavigationBar Exception:" + e.getMessage());
                }

            }
        });


        //[close]
        client.registerHandler("close", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                function.onResult(data);
            }
        });

        //[navigation_back]
        client.registerHandler("goBack", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                // Steps back only when history allows; the data is echoed back in either case.
                if(canGoBack()){
                    goBack();
                }
                function.onResult(data);
            }
        });


    }


    /**
     * Bridge client that keeps http and https in this view, sends other schemes to a matching
     * activity, and falls back to JsBridgeClient when none resolves.
     */
    class BaseWebViewClient extends JsBridgeClient {

        public BaseWebViewClient(WebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                activity.startActivity(intent);
            }
            return true;
        }

    }

}
