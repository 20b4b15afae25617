/*
 * Shows an H5 page inside a dialog fragment that lives as one shared instance, configured from the
 * arguments bundle the caller sets before adding it. init resets the finish flag and runs
 * initView, which reads the arguments, builds the WebView, applies the requested orientation and
 * wires the close button. The WebView is linked to the shared H5GameWebAppInterface bridge, so
 * page script can make native code load script URLs or dismiss this fragment. Downloads of
 * data:text URLs are written to the app's external downloads folder, and other download URLs go to
 * a browsing intent. onDismiss and onDestroy both report finish to the H5GameCallback held by
 * Q1H5SDK; mFinishNotified limits that to one report per init.
 */
package com.q1.sdk.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.common.util.FileIOUtils;
import com.q1.sdk.web.callback.H5GameCallback;
import com.q1.sdk.web.utils.H5GameResUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * @Description :打开游戏webFragment
 */
public class H5GameGamesWebFragment extends H5GameBaseDialogFragment {
    private static final String TAG = "Q1H5SDK";
    WebView mWebView;
    private String mUrl;
    private boolean mCloseable;
    private boolean mBackup;

    /**
     * Orientation code from the arguments: 0 means landscape, 1 means portrait, and any other
     * value leaves the activity's orientation as it was.
     */
    private int direction;
    /**
     * Set true by Q1H5SDK.openH5Games and set false again on dismiss and on destroy.
     */
    private boolean isOpen;
    /**
     * Both onDismiss and onDestroy try to report finish; this flag lets only the first of them
     * call onFinish after each init.
     */
    private boolean mFinishNotified;
    /**
     * Cleared in onDestroy so that the next getInstance call builds a fresh fragment instead of
     * returning a destroyed one.
     */
    private static H5GameGamesWebFragment mInstance;

    /**
     * Locks on the class, the same lock onDestroy takes when clearing mInstance, so creating and
     * clearing the instance cannot interleave.
     */
    public static synchronized H5GameGamesWebFragment getInstance() {
        if (mInstance == null) {
            mInstance = new H5GameGamesWebFragment();
        }
        return mInstance;
    }

    /**
     * With no arguments bundle, every field keeps its current value; for a new instance that
     * leaves direction at 0, which initView treats as landscape. With a bundle, missing keys
     * default to closeable true, backup false, direction 2 (no orientation change) and requestCode
     * -1.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
          return;
        }
        mUrl = bundle.getString("url");
        mCloseable = bundle.getBoolean("closeable", true);
        mBackup = bundle.getBoolean("backup", false);
        direction = bundle.getInt("direction", 2);
        requestCode = bundle.getInt("requestCode", -1);
    }

    private int requestCode;
    /**
     * initData must run before initWebView, because initWebView ends by loading mUrl.
     */
    private void initView() {

        View close = findViewById(H5GameResUtils.getId("iv_close"));
        initData();
        initWebView();
        Log.e(TAG, "GamesWebActivity direction:" + direction);
        // 0:横屏 1:竖屏
        if (direction == 0) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (direction == 1) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Tapping close calls dismiss, which leads to onDismiss and its finish report.
        if (mCloseable) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(H5GameResUtils.getId("web_content"));

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//启用js
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The background is made fully transparent so the host activity shows behind any page
        // areas that are not painted.
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Appends ";Q1SDK/" and the host package name to the default user agent, so the server can
        // tell requests that come from this SDK.
        String userAgent = mWebView.getSettings().getUserAgentString()
                + ";Q1SDK/" + getActivity().getPackageName();
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // The bridge is a singleton, so these setters replace whatever an earlier fragment
        // registered; only the latest fragment receives the bridge's callbacks.
        H5GameWebAppInterface webApp = H5GameWebAppInterface.getInstance();
        webApp.setActivity(getActivity());

        webApp.setCallback(new H5GameWebAppInterface.WebLoadUrlCallback() {
            @Override
            public void loadJsUrl(final String url) {
                if (mWebView != null) {
                    Log.e("Q1SDK", "loadJsUrl = " + url);
                    // Bridge methods are called by the WebView on a background thread, and loadUrl
                    // must run on the WebView's thread, so the call is posted.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(url);
                        }
                    });
                }
            }

            @Override
            public void close() {
                //关闭页面
                H5GameGamesWebFragment.this.dismiss();
            }
        });

        // Page script reaches the bridge under the name "Android", for example
        // window.Android.closeWeb().
        mWebView.addJavascriptInterface(webApp, "Android");
        // Both overrides only delegate to the parent class. Setting a client at all keeps link
        // navigation inside this WebView instead of handing it to an external browser.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Example: "data:text/plain;[notes.txt],hello" gives text "hello", saved as
                // notes.txt. If the URL has no comma, indexOf returns -1, so the start index
                // becomes 0 and the text is the whole URL.
                if (url.startsWith("data:text")) {
                    int indexStart = url.indexOf(","); // ,
                    indexStart = indexStart + 1;
                    if (indexStart < url.length()) {
                        String text = url.substring(indexStart);
                        // 文件名
                        String fileName = "h5_loading.txt";

                        // If there is no "[", the search starts at index 0, so any "]" in the URL
                        // makes the name everything before it. If there is no "]" at all, the name
                        // stays "h5_loading.txt".
                        indexStart = url.indexOf("["); // [
                        indexStart = indexStart + 1;
                        if (indexStart < url.length()) {
                            String nameText = url.substring(indexStart);
                            int indexEnd = nameText.indexOf("]");
                            if (indexEnd >= 0 && indexEnd < nameText.length()) {
                                fileName = nameText.substring(0,
                                        indexEnd);
                            }
                        }



                        File downloadDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        File file = new File(downloadDir, fileName);
                        // Rejects names that resolve outside the download folder, such as
                        // "../x.txt", before anything is written.
                        if (!isInsideDir(downloadDir, file)) {
                            Log.e(TAG, "invalid file name = " + fileName);
                            return;
                        }
                        // 写字符串到文件
                        FileIOUtils.writeString(file, text);

                        // Tells the page the saved file's name by calling its downloadFinish
                        // function.
                        if (mWebView != null) {
                            String param = "javascript:downloadFinish('" + fileName + "')";
                            mWebView.loadUrl(param);
                        }
                        Log.e(TAG, "在线字数统计 file path = " + file.getAbsolutePath());
                        Log.e(TAG, "在线字数统计 长度 = " + url.length());
                        Log.e(TAG, "在线字数统计 text 长度 = " + text.length() + ",\t" + text);
                    }
                } else {
                    // Any non-data URL is handed to an ACTION_VIEW intent; when no app can handle
                    // it, the failure is only logged.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no activity to handle url = " + url);
                    }
                }

            }
        });


        // Page alerts are shown in a native dialog. Returning true tells the WebView the alert is
        // handled, and because the dialog cannot be cancelled, the page's script resumes only when
        // OK calls result.confirm.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Android&JavaScript");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        // Calls setAllowUniversalAccessFromFileURLs(false) by reflection on API 16 and above; any
        // reflection failure is printed and page loading still goes ahead.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The page is loaded only after the bridge and clients are attached, so they already apply
        // to the first page.
        mWebView.loadUrl(mUrl);

        Log.d(TAG, "WebFragment loadUrl = " + mUrl);
    }

    /**
     * Entry point used by Q1H5SDK.closeH5Game.
     */
    public void close() {
        dismiss();
    }

    /**
     * Compares canonical paths. Example: with dir /d/Download, the name "../a.txt" resolves to
     * /d/a.txt, which does not start with "/d/Download/", so the result is false. Appending the
     * separator stops a sibling such as /d/Download2 from matching. An IOException also gives
     * false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getLayoutResId() {
        return H5GameResUtils.getLayout("activity_h5_games_web");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Reset before initView so that a reused instance can report finish again.
        mFinishNotified = false;
        initView();
    }

    public boolean isOpenH5() {
        return isOpen;
    }

    public void setOpenH5(boolean open) {
        isOpen = open;
    }

    /**
     * Reports finish if onDismiss has not already done so, then destroys the WebView. The
     * singleton is cleared only if it still points at this object, so a newer instance is left
     * alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "WebFragment onDestroy");
        H5GameCallback h5Callback = Q1H5SDK.sharedInstance().getH5Callback();
        if (h5Callback != null && !mFinishNotified) {
            mFinishNotified = true;
            h5Callback.onFinish();
        }
        setOpenH5(false);
        if (mWebView != null) {
            mWebView.destroy();
        }
        synchronized (H5GameGamesWebFragment.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    /**
     * Usually runs before onDestroy. It reports finish and marks the fragment closed, but leaves
     * WebView teardown to onDestroy.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Log.d(TAG, "WebFragment onDismiss");
        H5GameCallback h5Callback = Q1H5SDK.sharedInstance().getH5Callback();
        if (h5Callback != null && !mFinishNotified) {
            mFinishNotified = true;
            h5Callback.onFinish();
        }
        setOpenH5(false);
    }
}
