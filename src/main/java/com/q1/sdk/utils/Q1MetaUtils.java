/*
 * Returns configuration values read by key through MetaUtils, giving each setting a typed
 * accessor. Many identifier getters first try the integer read and, when it gives a nonzero
 * number, return its decimal text; otherwise they return the string read. The test environment
 * reported by Q1Sdk changes what appKey, couponKey and uploadImageKey return. Flag-style getters
 * turn an integer into a boolean by comparing it with one exact value.
 */
package com.q1.sdk.utils;

import android.util.Log;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.controller.Q1Sdk;

public class Q1MetaUtils {

    public static String alipayAppId() {
        // A long read allows ids too large for int; 0 means unset or not numeric, so the string
        // form is tried next.
        long appid = MetaUtils.getLong("Q1_ALIPAY_APPID", 0);
        if (appid != 0) {
            return "" + appid;
        }
        return MetaUtils.getString("Q1_ALIPAY_APPID", "");
    }

    public static String appId() {
        // Unlike most id getters there is no string fallback here: 0 or an unreadable value gives
        // "".
        int val = MetaUtils.getInt("Q1_APPID", 0);
        if (val != 0) {
            return val + "";
        }
        return "";
    }

    public static String appKey() {
        // In the test environment the key comes from Q1_DEBUG instead of Q1_APPKEY.
        if (Q1Sdk.getInstance().isTestEnvironment()) {
            return Q1MetaUtils.debugKey();
        }
        return MetaUtils.getString("Q1_APPKEY");
    }

    public static boolean closeInitRetry() {
        return MetaUtils.getBoolean("Q1_CLOSE_INIT_RETRY", false);
    }

    public static boolean closeInitRetryDialog() {
        return MetaUtils.getBoolean("Q1_CLOSE_INIT_RETRY_DIALOG", false);
    }

    public static String couponKey() {
        // Order of precedence: the numeric value, then the string value, then a fixed placeholder
        // chosen by environment.
        long val = MetaUtils.getInt("Q1_COUPON_KEY", 0);
        if (val != 0) {
            return String.valueOf(val);
        }
        String key = MetaUtils.getString("Q1_COUPON_KEY", "");
        if (!key.isEmpty()) {
            return key;
        }
        // Reached only when both reads produced nothing.
        if (Q1Sdk.getInstance().isTestEnvironment()) {
            return "DEBUG_COUPON_KEY_PLACEHOLDER";
        }
        return "COUPON_KEY_PLACEHOLDER";
    }

    public static String debugKey() {
        return MetaUtils.getString("Q1_DEBUG");
    }

    public static String getBaiduAppSecret() {
        int val = MetaUtils.getInt("Q1_BAIDU_APP_SECRET", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_BAIDU_APP_SECRET", "");
    }

    public static long getBaiduUserActionSetId() {
        // The int read is widened to long for the return type.
        return MetaUtils.getInt("Q1_BAIDU_SET_ID");
    }

    public static int getChannel() {
        // Defaults to 0, whereas getIsChannel reads the same key with a default of -1.
        return MetaUtils.getInt("Q1_CHANNEL", 0);
    }

    /**
     * 广告激活上报的延时状态，未配置时返回-1
     */
    public static int getDelayAdStatus() {
        return MetaUtils.getInt("Q1_DELAY_AD_STATUS", -1);
    }

    public static int getEnvironment() {
        // The -1 default lets callers tell an unset environment from a configured 0.
        return MetaUtils.getInt("Q1_ENVIRONMENT", -1);
    }

    public static String getH5GamesUrl() {
        return MetaUtils.getString("Q1_H5_GAMES_URL");
    }

    public static boolean getIsChannel() {
        // Only exactly 1 gives true; unset (-1), 0 or any other number gives false.
        int isChannel = MetaUtils.getInt("Q1_CHANNEL", -1);
        boolean isChannelB = false;
        if (isChannel == 1) {
            isChannelB = true;
        }
        return isChannelB;
    }

    public static String getKuaishouAppId() {
        int val = MetaUtils.getInt("Q1_KUAISHOU_APPID", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_KUAISHOU_APPID", "");
    }

    public static String getKuaishouAppName() {
        int val = MetaUtils.getInt("Q1_KUAISHOU_APPNAME", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_KUAISHOU_APPNAME", "");
    }

    public static String getQqAppId() {
        int qqId = MetaUtils.getInt("Q1_QQ_APPID", 0);
        if (qqId != 0) {
            return qqId + "";
        }
        return MetaUtils.getString("Q1_QQ_APPID");
    }

    public static String getTencentAppSecret() {
        int val = MetaUtils.getInt("Q1_TENCENT_APP_SECRET", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_TENCENT_APP_SECRET", "");
    }

    public static String getTencentUserActionSetId() {
        int val = MetaUtils.getInt("Q1_TENCENT_SET_ID", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_TENCENT_SET_ID", "");
    }

    public static int getThinkingIdentify() {
        return MetaUtils.getInt("Q1_THINKING_IDENTIFY");
    }

    public static String getUcAppId() {
        int val = MetaUtils.getInt("Q1_UC_APPID", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_UC_APPID", "");
    }

    public static String getUcAppName() {
        int val = MetaUtils.getInt("Q1_UC_APPNAME", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_UC_APPNAME", "");
    }

    public static int getVisitorUpgrade() {
        return MetaUtils.getInt("Q1_VISITOR_UPGRADE");
    }

    public static String getWxAppId() {
        int val = MetaUtils.getInt("Q1_WEIXIN_APPID", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_WEIXIN_APPID");
    }

    public static String getWxSecret() {
        int val = MetaUtils.getInt("Q1_WEIXIN_SECRET", 0);
        if (val != 0) {
            return val + "";
        }
        return MetaUtils.getString("Q1_WEIXIN_SECRET");
    }

    public static String hostAppDataEA() {
        return MetaUtils.getString("Q1_HOST_APPDATA_EA", "");
    }

    public static String hostAppDataSA() {
        return MetaUtils.getString("Q1_HOST_APPDATA_SA", "");
    }

    public static String hostProUrl() {
        String url = MetaUtils.getString("Q1_HOST_PRO_URL", "");
        // Logs the URL at error level on every call.
        Log.e("get metaUtils", url);
        return url;
    }

    /**
     * 默认不开启粘贴板功能
     */
    public static boolean isOpenPaste() {
        // Only exactly 1 turns it on; unset reads as 0, which gives false.
        int isOpenPaste = MetaUtils.getInt("Q1_OPEN_PASTE", 0);
        boolean isOpenPasteB = false;
        if (isOpenPaste == 1) {
            isOpenPasteB = true;
        }
        return isOpenPasteB;
    }

    public static boolean isPermanentRefusalPer() {
        // True when the value reads as 0.
        return MetaUtils.getInt("Q1_PERMISSION_STATUS") == 0;
    }

    /**
     * 权限申请原生弹窗过滤
     */
    public static boolean isShowPermission() {
        // Only exactly 1 gives true; unset reads as -1, which gives false.
        int isShowPermission = MetaUtils.getInt("Q1_NO_SHOW_PERMISSION", -1);
        boolean isShowPermissionB = false;
        if (isShowPermission == 1) {
            isShowPermissionB = true;
        }
        return isShowPermissionB;
    }

    public static boolean isVisitorUpgrade() {
        // True only when Q1_VISITOR_UPGRADE reads exactly 1.
        return Q1MetaUtils.getVisitorUpgrade() == 1;
    }

    public static String pid() {
        // A pid set on the SDK instance wins over config. For example, an SDK pid of 7 gives "7"
        // whatever Q1_Pid holds. When the instance pid is -1, a nonzero Q1_Pid is used, otherwise
        // "".
        int pidinner = Q1Sdk.getInstance().getPid();
        if (pidinner != -1) {
            return "" + pidinner;
        }
        int pid = MetaUtils.getInt("Q1_Pid", 0);
        if (pid != 0) {
            return pid + "";
        }
        return "";
    }

    public static String radid() {
        return MetaUtils.getString("Q1_Radid");
    }

    public static String rsid() {
        return MetaUtils.getString("Q1_Rsid");
    }

    public static String sensorsServerUrl() {
        return MetaUtils.getString("Q1_SENSORS_SERVER_URL");
    }

    public static String thinkingAppId() {
        return MetaUtils.getString("Q1_THINKING_APPID", "");
    }

    public static String thinkingServerUrl() {
        return MetaUtils.getString("Q1_THINKING_URL", "");
    }

    public static String toutiaoAppId() {
        int appId = MetaUtils.getInt("Q1_TOUTIAO_APPID", 0);
        if (appId != 0) {
            return appId + "";
        }
        return MetaUtils.getString("Q1_TOUTIAO_APPID", "");
    }

    public static String uploadImageKey() {
        // Same precedence as couponKey: numeric value, string value, then an environment-specific
        // placeholder.
        long val = MetaUtils.getInt("Q1_UPLOAD_IMAGE_KEY", 0);
        if (val != 0) {
            return String.valueOf(val);
        }
        String key = MetaUtils.getString("Q1_UPLOAD_IMAGE_KEY", "");
        if (!key.isEmpty()) {
            return key;
        }
        if (Q1Sdk.getInstance().isTestEnvironment()) {
            return "DEBUG_UPLOAD_IMAGE_KEY_PLACEHOLDER";
        }
        return "UPLOAD_IMAGE_KEY_PLACEHOLDER";
    }
}
