/*
 * Checks whether the app may post notifications, opens the system notification settings, and
 * periodically creates a notification channel. isNotifyEnabled picks a reflection-based check by
 * API level. requestNotification runs on TaskQueueManager and uses a timestamp stored in SpUtils,
 * so it acts at most once every two days.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.q1.common.util.SpUtils;
import com.q1.sdk.network.TaskQueueManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Describe: 处理有关通知的工具类
 */

public class NotificationUtils {

    /**
     * SpUtils key holding the epoch-millisecond time of the last channel creation by
     * requestNotification.
     */
    private static final String REQUEST_NOTIFICATION_TIME = "requestNotificationTime";

    //跳转到系统中通知开关设置页面
    public static void goToSetNotification(Activity activity) {
        Intent intent = new Intent();
        // API 26 and up pass the package through EXTRA_APP_PACKAGE; API 21 to 25 use the
        // "app_package" and "app_uid" extras; older versions open the app's details page. Request
        // code 1025 lets the activity recognise the result in onActivityResult.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, 1025);
    }

    /**
     * @return 8.0以上判断通知栏开关
     */
    private static boolean isEnableV26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager notificationManager = null;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reaches the hidden service method areNotificationsEnabledForPackage through
            // reflection and calls it with this package and uid.
            Method getService = notificationManager.getClass().getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object iNotificationManager = getService.invoke(notificationManager);
            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackage.setAccessible(true);
            return (boolean) areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            // Any reflection or invocation failure reports notifications as enabled.
            return true;
        }
    }

    /**
     * Reflection names that isEnabledV19 uses to reach AppOpsManager.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 小于26版本的判断手段
     *
     * @param context
     * @return
     */
    private static boolean isEnabledV19(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            // OP_POST_NOTIFICATION is read as a static field, so the object passed to get is
            // ignored; its value is the op code handed to checkOpNoThrow.
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Enabled only when the op mode is MODE_ALLOWED. An exception makes this method return
            // false, the opposite default to isEnableV26.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 判断是否开启了通知
     *
     * @param context
     * @return
     */
    public static boolean isNotifyEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return isEnableV26(context);
        } else {
            return isEnabledV19(context);
        }
    }

    public static void requestNotification(final Context context) {
       TaskQueueManager.getInstance().enqueue( new Runnable() {
           @Override
           public void run() {
               //2天没有请求通知栏弹窗，请求一次
               long historyTime = SpUtils.getLong(REQUEST_NOTIFICATION_TIME);
               // 60*60*1000*24*2 = 172,800,000 ms (two days), which fits in an int. The channel is
               // created only when more than that has passed since the stored time, the context is
               // non-null and the API level is O or higher.
               if (System.currentTimeMillis() - historyTime > 60 * 60 * 1000 * 24 * 2 && context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   Q1LogUtils.d("NotificationUtils.requestNotification()  createNotificationChannel ");
                   NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                   // Fixed channel id and name, low importance. The stored time is updated only
                   // after the channel has been created.
                   String id = "20239";
                   String name = "q1sdk";
                   int importance = NotificationManager.IMPORTANCE_LOW;

                   NotificationChannel channel = new NotificationChannel(id, name, importance);
                   manager.createNotificationChannel(channel);
                   SpUtils.putLong(REQUEST_NOTIFICATION_TIME, System.currentTimeMillis());
               }
           }
       });


    }
}
