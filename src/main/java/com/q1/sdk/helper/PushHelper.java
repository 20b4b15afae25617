/*
 * Gives callers a single instance that passes push work on to the push manager from SdkManager. It
 * keeps no state besides the singleton itself, and each method is one forwarding call.
 */
package com.q1.sdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.q1.sdk.manager.SdkManager;

public class PushHelper {

    private static PushHelper sInstance;

    private PushHelper() {

    }

    /**
     * Created lazily with a check, a lock and a second check, so a thread that waited on the lock
     * does not build a second instance.
     */
    public static PushHelper getInstance() {
        if (sInstance == null) {
            synchronized (PushHelper.class) {
                if (sInstance == null) {
                    sInstance = new PushHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * 检查推送状态
     */
    public void checkPushStatus() {
        SdkManager.getPushManager().checkStatus();
    }

    /**
     * 初始化推送
     */

    public void init(Application application) {
        SdkManager.getPushManager().init(application);
    }

    /**
     * 解析push通知
     */

    public void parseMainPluginPushIntent(Intent intent) {
        SdkManager.getPushManager().parseIntent(intent);
    }

    /**
     * 提交隐私协议授权结果
     */
    public void submitPrivacyGrantResult(boolean granted) {
        SdkManager.getPushManager().submitPrivacyGrant(granted);
    }

    /**
     * 推送海外环境适配
     */
    public void switchDomainAbroad(Context context){
        SdkManager.getPushManager().switchDomainAbroad(context);
    }
}
