/*
 * Shows a full-screen page in a WebView. initWebView turns JavaScript on, exposes the
 * H5EventBridge to the page as "Android", and sends the login session token as the
 * "q1-passport-session" header on the first load. The static start methods put url, closeable,
 * backup, direction and requestCode into the intent, and readIntentExtras reads them back in
 * onCreate before the WebView is built. A main-frame load failure tracks an "h5LoadingFail" event
 * and ends through finishWithResult. "data:text" downloads are saved as files and reported back
 * through the page's downloadFinish function, while other downloads go to an ACTION_VIEW intent.
 */
package com.q1.sdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.common.util.FileIOUtils;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.web.constant.H5GameCommConstants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class GamesWebActivity extends Activity {

    /**
     * Orientation code from H5GameCommConstants. LANDSCAPE or PORTRAIT locks the screen, while
     * AUTO_SCREEN, the default, leaves it alone.
     */
    private int direction;
    private String url;
    private boolean closeable;
    /**
     * When true the back key is consumed, so back never closes this activity.
     */
    private boolean backup;
    /**
     * This is -1 when the activity was started without a request code, and finishWithResult then
     * finishes without setting a result.
     */
    private int requestCode;
    WebView webView;


    /**
     * Omits backup, direction and requestCode, so the defaults apply: back works, orientation is
     * not locked and no result is set.
     */
    public static void start(Activity context, String url, boolean closeable) {
        Intent intent = new Intent(context, GamesWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        context.startActivity(intent);
    }

    public static void startWithDirection(Activity context, String url, boolean closeable, int direction) {
        Intent intent = new Intent(context, GamesWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        intent.putExtra("direction", direction);
        context.startActivity(intent);
    }


    /**
     * The request code is also stored as an extra because finishWithResult needs it later to set
     * the result.
     */
    public static void startForResult(Activity context, String url, boolean closeable, boolean backup, int direction, int requestCode) {
        Intent intent = new Intent(context, GamesWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        intent.putExtra("backup", backup);
        intent.putExtra("direction", direction);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        url = data.getStringExtra("url");
        // Defaults are closeable true, backup false, direction AUTO_SCREEN and requestCode -1.
        closeable = data.getBooleanExtra("closeable", true);
        backup = data.getBooleanExtra("backup", false);
        direction = data.getIntExtra("direction", H5GameCommConstants.AUTO_SCREEN);
        requestCode = data.getIntExtra("requestCode", -1);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "WrongConstant"})
    private void initWebView() {
        // The WebView comes from the layout set in onCreate, so this must run after
        // setContentView.
        webView = findViewById(ResUtils.getId("web_content"));
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(0);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.setBackgroundColor(0);// 设置背景色
        webView.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        // The page sees the stock user agent followed by ";Q1SDK/" and the app package.
        String useAgent = webView.getSettings().getUserAgentString() + ";Q1SDK/" + getPackageName();
        webView.getSettings().setUserAgentString(useAgent);
        //支持自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is bound to this activity before page scripts can reach it as window.Android.
        // Its methods are called on a WebView background thread, so page updates from there should
        // go through loadJsUrl.
        H5EventBridge bridge = H5EventBridge.getInstance();
        bridge.bindActivity(this);
        webView.addJavascriptInterface(bridge, "Android");
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        // The token is read once here, and the headers apply only to the initial load at the end
        // of this method, not to later navigations.
        String sessionToken = SdkManager.getLoginSession().getToken();
        extraHeaders.put("q1-passport-session", sessionToken);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures close the activity; errors in images, scripts or other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    Q1PlatformSDK.trackStartEvent(new EventParams.Builder().action("h5LoadingFail")
                            .build());
                    finishWithResult();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // s is the download URL. The user agent, content disposition, MIME type and length
                // arguments are not used.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // For a data URL the content is everything after the first comma, and the file
                // name is the text between the first "[" and the next "]". For example,
                // "data:text/plain;[a.txt],hi" writes "hi" to a.txt. With no brackets the name
                // stays "h5_loading.txt".
                if (s.startsWith("data:text")) {
                    int start = s.indexOf(",") + 1;
                    if (start < s.length()) {
                        String textContent = s.substring(start);
                        int start2 = s.indexOf("[") + 1;
                        String name = "h5_loading.txt";
                        if (start2 < s.length()) {
                            String name2 = s.substring(start2);
                            int end2 = name2.indexOf("]");
                            if (end2 >= 0 && end2 < name2.length()) {
                                name = name2.substring(0, end2);
                            }
                        }
                        // The file goes to the app's external Downloads folder. A name that
                        // resolves outside it, for example through "..", is dropped without
                        // telling the page.
                        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        File file = new File(downloadDir, name);
                        if (!isInsideDir(downloadDir, file)) {
                            return;
                        }
                        FileIOUtils.writeString(file, textContent);
                        if (webView != null) {
                            // The file name is escaped, so a quote in it cannot end the JS string
                            // literal early.
                            String url = "javascript:downloadFinish('" + escapeJsString(name) + "')";
                            webView.loadUrl(url);
                        }
                        Q1LogUtils.e("在线字数统计 file path = " + file.getAbsolutePath());
                        Q1LogUtils.e("在线字数统计 长度 = " + s.length());
                        Q1LogUtils.e("在线字数统计 text 长度 = " + textContent.length() + ",\t" + textContent);
                    }
                } else {
                    // Any other URL is offered to an external app. If no app can handle it, the
                    // exception is printed and nothing else happens.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(s));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GamesWebActivity.this);
                builder.setTitle("Android&JavaScript");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        // Turns off universal access from file URLs through reflection. Any reflection failure is
        // printed and setup continues to the load.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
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

        // Relies on url having been read by readIntentExtras before this method runs.
        webView.loadUrl(this.url, extraHeaders);
    }

    /**
     * Returns true only if the file's canonical path lies strictly under dir. The dir itself, a
     * path climbing out through "..", or an I/O error while resolving gives false. A null dir is
     * compared against the process working directory.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * The result code given to setResult is the request code itself, so the caller's
     * onActivityResult sees resultCode equal to requestCode. With -1 no result is set and the
     * caller gets RESULT_CANCELED.
     */
    public void finishWithResult() {
        if (requestCode != -1) {
            Intent data = new Intent();
            setResult(requestCode, data);
        }
        finish();
    }

    /**
     * Posts the load to the WebView's thread, so it can be called from the JavaScript bridge
     * thread. It does nothing before initWebView has run.
     */
    public void loadJsUrl(final String jsUrl) {
        if (webView != null) {
            Log.e("Q1SDK", "loadJsUrl = " + jsUrl);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsUrl);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or the window rejects it.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getLayout("activity_games_web"));
        View closeView = findViewById(ResUtils.getId("iv_close"));
        // The extras must be read before initWebView, which loads the URL taken from the intent.
        readIntentExtras();
        initWebView();
        Q1LogUtils.e("GamesWebActivity direction:" + this.direction);
        // AUTO_SCREEN or any other value leaves the orientation to the system and the manifest.
        if (direction == H5GameCommConstants.LANDSCAPE) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (direction == H5GameCommConstants.PORTRAIT) {// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (closeable) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button calls finish() directly, so unlike finishWithResult it sets
                    // no result even when a request code was given.
                    finish();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so with backup set the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && backup) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
