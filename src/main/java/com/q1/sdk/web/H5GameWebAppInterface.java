/*
 * Carries calls between page JavaScript and native code. The WebView exposes one shared instance
 * to the page, and its replies go back as "javascript:" URLs passed to the WebLoadUrlCallback that
 * the fragment registers. The activity and callback are set from outside; while the callback is
 * unset, replies to the page are dropped. Downloads are handed to H5GameDownloadUtils, and its
 * failure, progress and success events become calls to the page's downloadFail, onProgress and
 * downloadFinish. track forwards events to H5GameCallbackManager, and triggerEvent lets native
 * code call the page's triggerEvent.
 */
package com.q1.sdk.web;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.q1.sdk.web.callback.H5GameCallbackManager;
import com.q1.sdk.web.callback.H5GameDownloadFileCallback;
import com.q1.sdk.web.utils.H5GameDownloadUtils;

import java.io.File;

/**
* <p>Description: native给h5调用</p>
 */

public class H5GameWebAppInterface {
    private static final String TAG = "Q1H5SDK";
    private Activity mActivity;
    private static H5GameWebAppInterface sInstance;
    /**
     * Implemented by the fragment: loadJsUrl runs a script URL in its WebView, and close dismisses
     * it.
     */
    public interface WebLoadUrlCallback {
        void loadJsUrl(String url);
        void close();
    }
    private WebLoadUrlCallback mCallback;

    /**
     * Creates the shared instance lazily, checking again under the lock so that two threads do not
     * both create one.
     */
    public static H5GameWebAppInterface getInstance() {
        if (sInstance == null) {
            synchronized (Q1H5SDK.class) {
                if (sInstance == null) {
                    sInstance = new H5GameWebAppInterface();
                }
            }
        }
        return sInstance;
    }
    /*关闭webview*/
    @JavascriptInterface
    public void closeWeb() {
        if (mCallback != null) {
            mCallback.close();
        }
    }

    @JavascriptInterface
    public void download(final String url, String path){
        Log.e(TAG, "download url = " + url + ",path = " + path);
        if (mActivity != null && !TextUtils.isEmpty(url)) {
            H5GameDownloadUtils.downloadFile(mActivity, url, path, new H5GameDownloadFileCallback() {
                @Override
                public void onFailure(String url, Throwable throwable) {
                    Log.e("Q1SDK", "onFailure = " + throwable.getMessage());
                    // Example: a failure with message "timeout" for url u runs
                    // downloadFail('u','timeout') in the page.
                    String param = "javascript:downloadFail('" + url + "','" + throwable.getMessage() + "')";
                    if (mCallback != null) {
                        mCallback.loadJsUrl(param);
                    }

                }

                @Override
                public void onProgressUpdate(String url, int progress) {
                    String param = "javascript:onProgress('" + url + "','" + progress + "')";
                    if (mCallback != null) {
                        mCallback.loadJsUrl(param);
                    }

                }

                @Override
                public void onSuccess(String path) {
                    String param;
                    if (!TextUtils.isEmpty(path)) {
                        param = "javascript:downloadFinish('" + path + "')";
                    } else {
                        param = "javascript:downloadFinish()";
                    }
                    Log.e("Q1SDK", "onSuccess script = " + param);
                    if (mCallback != null) {
                        mCallback.loadJsUrl(param);
                    }

                }
            });
        }
    }

    @JavascriptInterface
    public void getFilePath() {
        if (mCallback == null) {
            return;
        }
        File externalFilesDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String path = externalFilesDir.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("/") && path.length() > 1) {
                path = path.substring(1);
            }
        }
        String script = "javascript:filePath('" + path + "')";
        mCallback.loadJsUrl(script);
    }

    /**
     * H5业务埋点上报
     */
    @JavascriptInterface
    public void track(String eventName, String eventParam) {
        if(!TextUtils.isEmpty(eventName)) {
            H5GameCallbackManager.getInstance().onH5TrackEventCallback(eventName, eventParam);
        }
        Log.e(TAG, "GamesWebActivity eventName2:"+eventName+",params = "+eventParam);
    }

    public void triggerEvent(String eventName, String params) {
        if (mCallback != null) {
            mCallback.loadJsUrl("javascript:triggerEvent('" + eventName + "','" + params + "')");
        }
    }

    /**
     * Each fragment's initWebView calls both setters, replacing the previous fragment's activity
     * and callback.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCallback(WebLoadUrlCallback callback) {
        this.mCallback = callback;
    }
}
