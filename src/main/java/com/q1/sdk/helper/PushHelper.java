package com.q1.sdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.q1.common.util.SpUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1SpUtils;

public class PushHelper {

    private static PushHelper sInstance;

    private PushHelper() {

    }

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
        SdkManager.getPermissionManager().hasNotificationPermission();
    }

    /**
     * 初始化推送
     */

    public void init(Application application) {
        SpUtils.init(application);
    }

    /**
     * 解析push通知
     */

    public void parseMainPluginPushIntent(Intent intent) {
        Q1Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * 提交隐私协议授权结果
     */
    public void submitPrivacyGrantResult(boolean granted) {
        Q1SpUtils.saveAgreePrivacyPolicy(granted);
    }

    /**
     * 推送海外环境适配
     */
    public void switchDomainAbroad(Context context){
        Q1SpUtils.saveHostType(1);
    }
}
