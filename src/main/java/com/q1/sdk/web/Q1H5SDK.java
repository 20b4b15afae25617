/*
 * Static entry point for host apps: it opens H5 content either as a fragment over the activity's
 * content view or through H5GameGamesWebActivity, shows, hides or closes that fragment, and
 * forwards game events to the page. It keeps the application context passed to init. A lazily
 * created singleton holds the H5GameCallback that the fragment reports onFinish to. Each
 * successful open stores the caller's callback, replacing the previous one, while calls rejected
 * for a null activity or empty URL leave it unchanged.
 */
package com.q1.sdk.web;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.web.callback.H5GameCallback;

/**
 * @Description : Q1H5SDK实现
 */

public class Q1H5SDK {
    private static final String TAG = "Q1H5SDK";


    private static Context sApplicationContext = null;

    private static volatile Q1H5SDK sInstance;
    private H5GameCallback mH5Callback;

    public static H5GameGamesWebFragment webFragment;

    //初始化Q1H5SDK
    public static void init(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Creates the singleton lazily, checking again under the lock; the field is volatile so other
     * threads see the finished instance.
     */
    public static Q1H5SDK sharedInstance() {
        if (sInstance == null) {
            synchronized (Q1H5SDK.class) {
                if (sInstance == null) {
                    sInstance = new Q1H5SDK();
                }
            }
        }
        return sInstance;
    }
    /**
     * 打开H5业务
     *
     * @param activity activity
     * @param url      需要h5web的地址
     * @param closeable 是否显示关闭
     * @param backup    是否需要关闭H5后需要切换游戏窗口
     */
    public static void openH5Games(Activity activity, String url, boolean closeable, boolean backup, H5GameCallback l) {
        Log.i(TAG, "Q1PlatformSDK.openH5Games() called.");
        openH5Games(activity, url, false, closeable, backup, l);
    }


    /**
     * 打开H5业务
     *
     * @param activity      activity
     * @param url           需要h5web的地址
     * @param direction     屏幕方向
     * @param requestCode   请求码
     * @param requestedFull true:是否是全屏幕游戏
     * @param backup        true :是否需要关闭H5后需要切换游戏窗口
     */
    public static void openH5Games(Activity activity, String url, int direction, int requestCode, boolean requestedFull, boolean backup, H5GameCallback l) {
        if (activity == null) {
            Log.e(TAG, "openH5Games Activity 不能为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url 不能为空");
            return;
        }
        H5GameGamesWebActivity.launch(activity, url, requestedFull, backup, direction, requestCode);
        Q1H5SDK.sharedInstance().setH5Callback(l);
    }

    /**
     * 打开H5游戏
     */
    public static void openH5Games(Activity activity, String url, boolean requestedFull, boolean closeable, boolean backup, H5GameCallback l) {
        if (activity == null) {
            Log.e(TAG, "openH5Games Activity 不能为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url 不能为空");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("closeable", closeable);
        bundle.putBoolean("backup", backup);

        H5GameGamesWebFragment.getInstance().setArguments(bundle);;

        // Every getInstance call here returns the same fragment, so the add, the hide, and the
        // setOpenH5 call all act on one object.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, H5GameGamesWebFragment.getInstance()).commit();
        // When requestedFull is true, a second transaction hides the fragment right after it is
        // added; it stays hidden until showH5Games is called.
        if (requestedFull){
            activity.getFragmentManager().beginTransaction().hide(H5GameGamesWebFragment.getInstance()).commit();
        }
        Q1H5SDK.sharedInstance().setH5Callback(l);
        H5GameGamesWebFragment.getInstance().setOpenH5(true);
    }

    /**
     * 隐藏H5webFragment
     *
     * @param activity
     */
    public static void hideH5Games(Activity activity) {
        // Hides the fragment without dismissing it, so the page keeps running and no finish is
        // reported.
        if (activity == null) {
            Log.e(TAG, "hideH5Games Activity 不能为空");
            return;
        }
        if (H5GameGamesWebFragment.getInstance() == null) {
            Log.e(TAG, "hideH5Games webFragment 不能为空");
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(H5GameGamesWebFragment.getInstance()).commit();
    }

    /**
     * getInstance creates a new fragment if onDestroy has cleared the old one, and that new
     * instance reports false.
     */
    public static boolean isOpenH5(){
        return H5GameGamesWebFragment.getInstance().isOpenH5();
    }

    /**
     * Shows the fragment again after hideH5Games or after an open with requestedFull true.
     */
    public static void showH5Games(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "showH5Games Activity 不能为空");
            return;
        }
        if (H5GameGamesWebFragment.getInstance() == null) {
            Log.e(TAG, "showH5Games webFragment 不能为空");
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(H5GameGamesWebFragment.getInstance()).commit();
    }

    /**
     * h5 fragment 页面
     */
    public static void closeH5Game() {
        if (H5GameGamesWebFragment.getInstance() != null) {
            H5GameGamesWebFragment.getInstance().close();
        }
    }
    /**
     * 关闭h5内容
     */
    public static void closeActivity() {
        H5GameGamesWebActivity.finishActivity();
    }

    public H5GameCallback getH5Callback() {
        return mH5Callback;
    }

    public void setH5Callback(H5GameCallback callback) {
        this.mH5Callback = callback;
    }


    /**
     * 游戏触发H5
     */
    public static void h5GameTriggerEvent(String eventName, String params) {
        H5GameWebAppInterface.getInstance().triggerEvent(eventName, params);
    }
}
