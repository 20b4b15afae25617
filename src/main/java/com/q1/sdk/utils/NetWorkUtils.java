/*
 * Reports connectivity for the SDK in several ways. isNetConnection and getAPNType read the active
 * network from ConnectivityManager, and isNetOnline probes a URL on a background thread and
 * reports through NetworkConnectStateCallback. getNetworkType labels the link WiFi, 2G, 3G, 4G or
 * 5G, using adjustNetworkType, getSubId and isServiceStateFiveGAvailable to tell 5G apart from an
 * LTE-reported subtype, and stores its answer in SpUtils under "q1_net_type". settingNetwork opens
 * a system settings screen chosen by connection state, API level and device brand.
 */
package com.q1.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.SpUtils;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.controller.Q1Sdk;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtils {
    /**
     * Holds static members only; any construction, reflective included, throws.
     */
    private NetWorkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return codes of getAPNType; -1 is also the starting value used there.
     */
    public static final int TYPE_NOT_CONNECT = -1;//无网
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_WAP = 2;
    public static final int TYPE_NET = 3;//联网

    /**
     * 回调接口
     */
    public interface NetworkConnectStateCallback {
        /**
         * 网络连通
         */
        void onSuccess();

        /**
         * 网络不通了
         */
        void onFailure();
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return boolean 当用户保存所在路由器无法上网时，也会返回true 正常情况;true
     */
    public static boolean isNetConnection(Context context) {
        // Returns false for a null context or when no network is active; otherwise
        // NetworkInfo.isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            }
            return mNetworkInfo.isAvailable();
        }
        return false;
    }


    /**
     * 测试网
     *
     * @param callback
     */
    public static void isNetOnline(final NetworkConnectStateCallback callback) {
        // Probes a fixed default URL.
        isNetOnline(callback, "https://www.baidu.com");
    }

    /**
     * 测试网
     *
     * @param callback
     * @param urlContent
     */
    public static void isNetOnline(final NetworkConnectStateCallback callback, final String urlContent) {
        // Each probe runs on a new thread, so the callback methods run off the caller's thread and
        // any UI work inside them must be posted to the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlc = null;
                try {
                    URL url = new URL(urlContent);
                    urlc = (HttpURLConnection) url.openConnection();
                    // Each attempt is bounded by a 1 s connect timeout and a 3 s read timeout.
                    // Only HTTP 200 counts as online. Any other code or an exception calls
                    // onFailure and then starts another probe with the default URL.
                    urlc.setConnectTimeout(1000);
                    urlc.setReadTimeout(3000);
                    int code = urlc.getResponseCode();
                    if (code == 200) {
                        //进行网络连通性操作
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                        isNetOnline(callback);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    //网络连接异常处理
                    Log.e("Q1SDK", "网络异常：" + e.getMessage());
                    callback.onFailure();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    //再一次检查网络能否连通
                    isNetOnline(callback);
                } finally {
                    // The connection is released after every attempt, failed ones included.
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * get实时网络状态
     *
     * @param context 必须的
     * @return
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The caller must pass a non-null context; the result is null when no network is active.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo;
    }

    /**
     * 返回网络连接类型
     *
     * @return -1：无网，1：wifi，2：wap，3：net
     */
    public static int getAPNType(Context context) {
        // Stays at the no-connection code for null info and for types other than mobile and WiFi,
        // such as Ethernet.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // A mobile link counts as TYPE_NET only when its extra info equals "cmnet", ignoring
            // case; any other or missing extra info gives TYPE_WAP.
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = TYPE_NET;
            } else {
                netType = TYPE_WAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = TYPE_WIFI;
        }
        return netType;
    }

    /**
     * 判断当前移动网络是否为5G，是则返回20（NETWORK_TYPE_NR），否则返回0
     *
     * @param context
     * @return
     */

    public static int adjustNetworkType(Context context) {

        // NETWORK_TYPE_UNKNOWN (0) is returned on every path that does not confirm 5G: API levels
        // below Q, no READ_PHONE_STATE grant, a null service state, or any thrown error.
        int subId, networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            return networkType;

        }

        if (context.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            try {

                TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                ServiceState serviceState = null;

                subId = getSubId();

                // Without a valid default data subscription, the plain getServiceState is used.
                // Otherwise the hidden per-subscription method is called by reflection, and its
                // failure or a null result falls back to getServiceState.
                if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {

                    serviceState = telephonyManager.getServiceState();

                } else {

                    try {

                        Method getServiceState = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);

                        getServiceState.setAccessible(true);

                        serviceState = (ServiceState) getServiceState.invoke(telephonyManager, subId);

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                    if (serviceState == null) {
                        serviceState = telephonyManager.getServiceState();

                    }
                }

                if (serviceState != null) {

                    // 通过ServiceState中的nrState判断是否为NSA或者SA 5G
                    if (isServiceStateFiveGAvailable(serviceState.toString())) {
                        networkType = TelephonyManager.NETWORK_TYPE_NR;
                        Log.d("", "isServiceStateFiveGAvailable");
                        return networkType;

                    }

                }

            } catch (Throwable e) {
                e.printStackTrace();

            }

        }

        return networkType;

    }

    /**
     * 获取当前的网络类型 ：WIFI,2G,3G,4G,5G
     *
     * @return 2G/3G/4G/5G/WIFI
     */
    public static String getNetworkType() {

        // Checks run in order: context, ACCESS_NETWORK_STATE permission, privacy state, then the
        // stored value. If any of the first three fails, "" is returned without touching the
        // stored entry.
        Context context = Q1Sdk.getInstance().getAppContext();

        if (context == null) {
            return "";
        }
        //检查权限
        boolean hasPermission = Q1PlatformSDK.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        if (!hasPermission) {
            return "";
        }

        //如果没有隐私政策没有同意，返回空
        if (Q1Sdk.getInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for connectionType is null");
            return "";
        }

        //从sp中获取
        String cachedNetType = SpUtils.getString("q1_net_type");
        // A non-empty stored type is returned without re-detection, so the live network is read
        // only while the stored value is empty.
        if (!TextUtils.isEmpty(cachedNetType)) {
            Q1LogUtils.d("getNetworkType for sp");
            return cachedNetType;
        }

        //重新获取
        String netType = "";

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WiFi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                switch (subType) {
                    // Each subtype maps to a generation; 16, 17, 18 and 20 are written as literals
                    // for the constants named in their comments.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case 16: // NETWORK_TYPE_GSM:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case 17: // NETWORK_TYPE_TD-SCDMA
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 18: // NETWORK_TYPE_IWLAN
                        // An LTE or IWLAN subtype becomes 5G only when adjustNetworkType returns
                        // NETWORK_TYPE_NR (20) from the service state; otherwise it is 4G.
                        if (adjustNetworkType(context) == 20) {
                            netType = "5G";
                        } else {
                            netType = "4G";
                        }
                        break;
                    case 20: // NETWORK_TYPE_NR
                        netType = "5G";
                        break;
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        String subTypeName = networkInfo.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        }
                }
            }
        } else {
            // This branch is reached only when the stored value was empty, so it stores "".
            netType = cachedNetType;
        }
        // Whatever was found is stored, "" included, and an empty entry makes the next call detect
        // again.
        SpUtils.putString("q1_net_type", netType);
        Q1LogUtils.d("getNetworkType for loc:" + netType);
        return netType;
    }

    private static int getSubId() {

        // getDefaultDataSubscriptionId needs API N; below that, INVALID_SUBSCRIPTION_ID is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return SubscriptionManager.getDefaultDataSubscriptionId();

        } else {

            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;

        }

    }

    private static boolean isServiceStateFiveGAvailable(String str) {

        // True only when the text contains nrState=NOT_RESTRICTED or nrState=CONNECTED; null or
        // empty text gives false.
        return !TextUtils.isEmpty(str) && (str.contains("nrState=NOT_RESTRICTED") || str.contains("nrState=CONNECTED"));

    }

    /**
     * 当前手机是否为小米品牌手机
     *
     * @return
     */
    public static boolean isXiaomiPhone() {
        try {
            // The brand is compared, lowercased, with two fixed brand names; any exception, such
            // as a null brand, gives false.
            String phoneBrand = Build.BRAND;
            return TextUtils.equals(phoneBrand.toLowerCase(), "redmi") || TextUtils.equals(phoneBrand.toLowerCase(), "xiaomi");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开设置网络界面
     */
    public static void settingNetwork(Context context) {
        if (null == context) {
            return;
        }
        // When offline, the matched brand gets the general settings screen and other devices get
        // wireless settings. When online, the matched brand on API R or later gets this app's
        // details page; all other cases get general settings.
        if (!isNetConnection(context)) {//判断是否已经联网
            //无网络的状态下呼起系统页面
            if (NetWorkUtils.isXiaomiPhone()) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            }
        } else {
            //有网络的状态下并且是小米手机处理
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && NetWorkUtils.isXiaomiPhone()) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(i);
            } else {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }

    }
}
