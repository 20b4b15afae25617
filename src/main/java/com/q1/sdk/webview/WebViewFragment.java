/*
 * Shows one web page inside the SDK's fragment frame and connects it to native code through a
 * JavaScript bridge. initView binds the views first: configureWebView applies the WebView
 * settings, builds the session header map, and installs the full-screen and download handlers.
 * setupContent then reads the arguments, picks the address, registers the bridge handlers, and
 * either loads the page or shows the empty view when there is no address. BridgeWebViewClient
 * decides where navigations go and tells the page the bridge is mounted. FullscreenChromeClient
 * swaps in a full-screen view for video and later restores the window. The headers map built
 * during binding is reused by every load through loadPage or the reload handler.
 */
package com.q1.sdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.SdkParams;
import com.q1.sdk.data.MenuEntryStore;
import com.q1.sdk.entity.UserCenterMenuEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.LoginSession;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.JsBridgeClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment that hosts the WebView. Its lifecycle hooks fix the order: bind views and headers
 * first, then resolve the address and load.
 */
@SuppressWarnings("all")
public class WebViewFragment extends BaseFragment {

    /**
     * Argument key. When its value is false the whole title layout is hidden, and the back and
     * title arguments are ignored.
     */
    private static final String KEY_SHOW_TITLE_BAR = "showTitleBar";
    private WebView webView;
    private TextView emptyView;
    private int index = -1;
    /**
     * Request headers for page loads. configureWebView fills them with the login session token
     * during bindViews, so they exist before setupContent loads anything.
     */
    private HashMap<String, String> headers;
    /**
     * Menu entry id from the arguments. When non-empty and a stored entry is found, that entry's
     * url replaces the url argument.
     */
    private String itemId;
    /**
     * Bridge client created in setupContent. BridgeWebViewClient.onPageFinished reads this field
     * to call bridgeMounted.
     */
    private JsBridgeClient webClient;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setBackVisible(true);
        setCloseVisible(true);
        // bindViews must run before setupContent, because setupContent uses webView, emptyView and
        // headers, which binding creates.
        bindViews();
        setupContent();
    }

    /**
     * Loads with the session header map. Links followed inside BridgeWebViewClient are loaded with
     * view.loadUrl(url) and carry no such headers.
     */
    private void loadPage(String url) {
        webView.loadUrl(url, headers);
    }

    /**
     * Resolves the page address, applies title-bar options, wires the bridge and starts the first
     * load. Argument defaults are: url null, itemId empty, title empty, back true, showTitleBar
     * true. With no arguments at all, the title bar keeps the state initView gave it.
     */
    private void setupContent() {
        String url = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index", -1);
            url = bundle.getString("url");
            itemId = bundle.getString("itemId", "");
            String pageTitle = bundle.getString("title", "");
            boolean showBack = bundle.getBoolean("back", true);
            final boolean showTitleBar = bundle.getBoolean(KEY_SHOW_TITLE_BAR, true);

            if (!showTitleBar) {
                getTitleLayout().setVisibility(View.GONE);

            } else {
                setBackVisible(showBack);
                // An empty title leaves whatever title text the layout already shows.
                if (!TextUtils.isEmpty(pageTitle)) {
                    setTitleText(pageTitle);
                }
            }
            Q1LogUtils.e("index = " + index);
        }

        // A menu entry, when given, supplies the page address
        if (!TextUtils.isEmpty(itemId)) {
            UserCenterMenuEntity.MenuEntryBean entryBean = MenuEntryStore.getMenuEntry(itemId);
            if (entryBean != null) {
                url = entryBean.getUrl();
                // A url without ':' is used as it is. One containing ':' is passed through
                // StringUtil.substring and then StringUtil.splitParams. When no entry is stored
                // for the id, the url argument is kept.
                if (!TextUtils.isEmpty(url) && url.contains(":")) {
                    url = StringUtil.splitParams(StringUtil.substring(':', url));
                }
            }
        }

        // The bridge is initialised before the client is installed, and every handler below is
        // registered before the first load starts at the end of this method.
        webClient = new BridgeWebViewClient(webView);
        webClient.initBridge();
        webView.setWebViewClient(webClient);

        final String trustedHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        webClient.registerHandler("paramValueForKey", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                String pageUrl = webView.getUrl();
                if (trustedHost == null || pageUrl == null || !trustedHost.equals(Uri.parse(pageUrl).getHost())) {
                    function.onResult(null);
                    return;
                }
                // The key is cast to String, so the page must send it as a string.
                Object value = SdkParams.getInstance().getParamValueForKey((String) data);
                function.onResult(value);
            }
        });

        // Captured copy of the resolved address. reload always returns to this first page, with
        // the headers, not to the page currently shown.
        final String reloadUrl = url;
        webClient.registerHandler("reload", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                webView.loadUrl(reloadUrl, headers);
                function.onResult(data);
            }
        });

        //[should_show_navigation_bar]
        webClient.registerHandler("shouldShowNavigationBar", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {

                Q1LogUtils.d("shouldShowNavigationBar:"+data);

                try {

                    // Expects JSON text such as {"show":true} and replies with that boolean. Bad
                    // JSON or a missing show key is only logged, and the page gets no reply.
                    JSONObject dataJson = new JSONObject(data.toString());
                    boolean show = dataJson.getBoolean("show");

                    Q1LogUtils.d("shouldShowNavigationBar show:"+show);

                    function.onResult(show);

                } catch (Exception e) {
                    Q1LogUtils.d("shouldShowNavigationBar Exception:"+e.getMessage());
                }

            }
        });


        //[close]
        webClient.registerHandler("close", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                // Echoes the data straight back to the page; nothing else happens on the native
                // side here.
                function.onResult(data);
            }
        });

        //[navigation_back]
        webClient.registerHandler("goBack", new JsBridgeClient.BridgeHandler() {
            @Override
            public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                // Steps back in the WebView history only when there is history; the reply is sent
                // either way.
                if(webView.canGoBack()){
                    webView.goBack();
                }
                function.onResult(data);
            }
        });

        // Without an address nothing is loaded, and the empty text view takes the WebView's place.
        if (!TextUtils.isEmpty(url)) {
            loadPage(url);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }


    private void bindViews() {
        webView = (WebView) findView(R.id.web_view);
        emptyView = (TextView) findView(R.id.tv_null);
        configureWebView();
    }

    /**
     * Applies settings, clients and the download listener, and builds the header map. It is called
     * from bindViews before setupContent runs.
     */
    private void configureWebView() {


        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false); // 取消横向滚动条
        webView.setVerticalScrollBarEnabled(false); // 取消纵向滚动条

        // Wide viewport plus overview mode starts pages zoomed out to the screen width. Pinch zoom
        // stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().getUserAgentString();

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Database and app cache storage are turned off, while DOM storage is turned on below.
        // LOAD_DEFAULT keeps normal HTTP caching rules.
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);

        headers = new HashMap<String, String>();
        // The session is dereferenced without a null check, so a login session must exist before
        // this fragment is shown. The token is read once, when the views are bound.
        LoginSession session = SdkManager.getLoginSession();
        headers.put("q1-passport-session", session.getToken());

        webView.setWebChromeClient(new FullscreenChromeClient());


        // Downloads are handed to an external browser
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String content, String mimetype,
                                        long contentLength) {
                // BROWSABLE limits the match to activities that accept links from a browser. If
                // nothing matches, the download is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Q1LogUtils.d("no activity for url:" + url);
                }
            }
        });
    }


    /**
     * WebViewClient built on JsBridgeClient. It adds a bridgeMounted signal after each load and
     * rules for which URLs stay inside this WebView.
     */
    class BridgeWebViewClient extends JsBridgeClient {

        public BridgeWebViewClient(WebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Q1LogUtils.d("加载完成 url::"+url);

            // Runs after every finished page, including history steps made by goBack, so the page
            // is told each time that native handlers are ready.
            webClient.callHandler("bridgeMounted", (Object) new JsBridgeClient.BridgeHandler() {
                @Override
                public void handle(Object data, JsBridgeClient.BridgeCallback function) {
                    function.onResult(data);
                }
            });


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Q1LogUtils.d("shouldOverrideUrlLoading:"+url);
            // http and https addresses stay in this WebView. Any other scheme goes to an app that
            // resolves ACTION_VIEW; for example, a tel: link opens a dialer if one is installed.
            // When nothing resolves, JsBridgeClient's own handling decides.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // MATCH_DEFAULT_ONLY limits the lookup to activities that accept implicit intents,
                // which are the ones startActivity can reach.
                if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Q1LogUtils.d("shouldOverrideUrlLoading1:");
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Q1LogUtils.d("shouldOverrideUrlLoading2:");
                startActivity(intent);
            }
            return true;
        }
    }

    /**
     * Hides the title layout on request; does nothing when the layout is absent.
     */
    public void hideNavigationBar() {
        final RelativeLayout navigationBar = getTitleLayout();
        if (navigationBar != null) {
            navigationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Handles HTML full-screen requests, such as video, by laying the page's view over the whole
     * decor view and restoring the window afterwards. Its fields hold the window state from before
     * the swap.
     */
    private class FullscreenChromeClient extends WebChromeClient {

        /**
         * Non-null only while a full-screen view is on screen.
         */
        private View customView;
        private int originalSystemUiVisibility;
        private int originalOrientation;
        private CustomViewCallback customViewCallback;

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getContext().getApplicationContext()
                    .getResources(), R.attr.banner_tipTextColor);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customView);

            customView = null;

            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(originalSystemUiVisibility);

            getActivity().setRequestedOrientation(originalOrientation);

            customViewCallback.onCustomViewHidden();

            customViewCallback = null;
        }

        /**
         * Shows the custom view full screen, hiding the status bar and navigation bar.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is already up is refused through its own
            // callback, and the current full-screen view is closed as well.
            if (customView != null) {
                callback.onCustomViewHidden();
                onHideCustomView();
                return;
            }

            customView = view;
            // Saved before anything changes, so onHideCustomView can put these values back.
            originalSystemUiVisibility = getActivity().getWindow()
                    .getDecorView().getSystemUiVisibility();
            originalOrientation = getActivity().getRequestedOrientation();

            customViewCallback = callback;


            ((FrameLayout) getActivity().getWindow().getDecorView())
                    .addView(customView,
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));


            // Immersive flags hide the status and navigation bars and lay the content under them.
            // SENSOR lets the device's rotation choose the orientation while full screen.
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    );
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


}
