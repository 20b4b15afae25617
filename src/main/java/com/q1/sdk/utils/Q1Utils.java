package com.q1.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.q1.common.image.ImageLoaderManager;
import com.q1.common.util.DigestUtils;
import com.q1.common.util.MetaUtils;
import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.manager.DeviceIdProvider;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.report.ReportManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device, app and user identifiers and small helpers of the SDK. Every String getter gives ""
 * rather than null when the value is unknown.
 */
public class Q1Utils {

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String md5OrEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : DigestUtils.getMD5(value);
    }

    private static DeviceIdProvider device() {
        return SdkManager.getDeviceIdProvider();
    }

    private static Context context() {
        return Q1Sdk.getInstance().getAppContext();
    }

    /** The device id the SDK reports as UUID. */
    public static String uuid() {
        return orEmpty(device().getDeviceId());
    }

    public static String oldUuid() {
        return orEmpty(device().getOldDeviceId());
    }

    public static String imei() {
        return orEmpty(device().getImei());
    }

    public static String imeiMD5() {
        return md5OrEmpty(imei());
    }

    public static String oaid() {
        return orEmpty(device().getOaid());
    }

    public static String getOaid() {
        return oaid();
    }

    public static String oaidMD5() {
        return md5OrEmpty(oaid());
    }

    public static String androidId() {
        return orEmpty(device().getAndroidId());
    }

    /** The ad ids the game set (Q1PlatformSDK.setRadidAndRsid), else the manifest's. */
    public static String radid() {
        String radid = Q1SpUtils.getRadid();
        return TextUtils.isEmpty(radid) ? orEmpty(Q1MetaUtils.radid()) : radid;
    }

    public static String rsid() {
        String rsid = Q1SpUtils.getRsid();
        return TextUtils.isEmpty(rsid) ? orEmpty(Q1MetaUtils.rsid()) : rsid;
    }

    /** The Wi-Fi MAC address; "" before privacy consent or when the system hides it. */
    public static String getLocalMac() {
        if (Q1Sdk.getInstance().shouldCollectInfo()) {
            return "";
        }
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getOs() {
        return "Android";
    }

    public static String getPackName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getApplicationName() {
        Context context = context();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static String getAppId() {
        return orEmpty(Q1MetaUtils.appId());
    }

    /** The channel id; never null (the response key is derived from it). */
    public static String getPid() {
        return orEmpty(Q1MetaUtils.pid());
    }

    /** The id of the user who logged in last. */
    public static String getUserId() {
        return orEmpty(Q1SpUtils.getUserId());
    }

    public static String getVersion() {
        return orEmpty(Q1Sdk.getInstance().getSdkVersion());
    }

    /** The SDK version as shown on the login pages, with the environment number unless production. */
    public static String getVersionAndEnv() {
        int env = Q1Sdk.getInstance().environment();
        return "V" + getVersion() + (env == 0 ? "" : "-" + env);
    }

    /** The key signed into app-log reports. */
    public static String appLogKey() {
        return orEmpty(Q1MetaUtils.appKey());
    }

    /** "latitude,longitude" of the last known position; "" without consent, permission or fix. */
    public static String location() {
        Context context = context();
        if (context == null || Q1Sdk.getInstance().shouldCollectInfo()
                || !Q1Sdk.getInstance().checkPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return "";
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (RuntimeException e) {
            Q1LogUtils.d("location: " + e.getMessage());
        }
        return "";
    }

    public static String connectionType() {
        return orEmpty(NetWorkUtils.getNetworkType());
    }

    /** The first non-loopback address of this device, IPv4 or IPv6; "" when none. */
    public static String getIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (ipv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!ipv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            Q1LogUtils.d("getIpAddress: " + e.getMessage());
        }
        return "";
    }

    public static boolean isSimulator() {
        return Q1Sdk.getInstance().isSimulator();
    }

    /** True when no ad check id is stored. */
    public static boolean checkIdIsNull() {
        return TextUtils.isEmpty(Q1SpUtils.getCheckId());
    }

    /** Whether the WeChat app is installed. */
    public static boolean supportWechat() {
        Context context = context();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The keys added to the start report, from the comma-separated manifest meta-data
     * Q1_START_REPORT_PARAMS.
     */
    public static List<String> getStartReportList() {
        List<String> keys = new ArrayList<>();
        for (String key : MetaUtils.getString("Q1_START_REPORT_PARAMS").split(",")) {
            if (!TextUtils.isEmpty(key.trim())) {
                keys.add(key.trim());
            }
        }
        return keys;
    }

    /**
     * The value of a named SDK parameter (ids of the device, app and user; key case ignored). Any
     * other key is looked up in the extras of the activity's launch intent; "" when absent.
     */
    public static String getParamValueForKey(Activity activity, String key) {
        if (key == null) {
            return "";
        }
        switch (key.toLowerCase(Locale.ROOT)) {
            case "uuid":
                return uuid();
            case "olduuid":
                return oldUuid();
            case "imei":
                return imei();
            case "oaid":
                return oaid();
            case "androidid":
                return androidId();
            case "mac":
                return getLocalMac();
            case "radid":
                return radid();
            case "rsid":
                return rsid();
            case "pid":
                return getPid();
            case "appid":
                return getAppId();
            case "userid":
                return getUserId();
            case "sdkver":
            case "version":
                return getVersion();
            case "packagename":
                return getPackName();
            case "userphonename":
            case "model":
                return getModel();
            case "os":
                return getOs();
            case "token":
                return orEmpty(Q1SpUtils.getAccessToken());
            default:
                if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                    Object value = activity.getIntent().getExtras().get(key);
                    return value == null ? "" : String.valueOf(value);
                }
                return "";
        }
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** The number in the text, or 0 when it is not one. */
    public static long stringTransitionLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The permission asked for by type: 10 notifications, 11 camera, 12 phone state, 13 audio,
     * 14 storage; null for any other type.
     */
    public static PermissionEntity getPermissionByType(int type) {
        switch (type) {
            case 10:
                return permission(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.POST_NOTIFICATIONS
                                : Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                        R.string.q1_permission_notification_name, R.string.q1_permission_notification_des);
            case 11:
                return permission(Manifest.permission.CAMERA,
                        R.string.q1_permission_camera_name, R.string.q1_permission_camera_des);
            case 12:
                return permission(Manifest.permission.READ_PHONE_STATE,
                        R.string.q1_permission_device_name, R.string.q1_permission_device_des);
            case 13:
                return permission(Manifest.permission.RECORD_AUDIO,
                        R.string.q1_permission_audio_name, R.string.q1_permission_audio_des);
            case 14:
                return permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        R.string.q1_permission_sdcard_name, R.string.q1_permission_sdcard_des);
            default:
                return null;
        }
    }

    private static PermissionEntity permission(String permission, int name, int desc) {
        return new PermissionEntity(permission, ResUtils.getString(name), ResUtils.getString(desc));
    }

    /**
     * Tracks a step of a permission request (4 explanation shown, 5 refused there, 6 system
     * request started).
     */
    public static void reportThinking(int permissionType, int state) {
        PermissionEntity entity = getPermissionByType(permissionType);
        String permission = entity == null ? "" : entity.getPermission();
        ReportManager.getInstance().track(new EventParams.Builder().action("permission")
                .extra("permissionType=" + permissionType + ";permission=" + permission + ";state=" + state + ";")
                .userId(getUserId())
                .build());
    }

    /** The pay event for an order; its action is payError until the caller sets another. */
    public static EventParams getPaymentEventParams(PayParams params, String extra) {
        double money;
        try {
            money = Double.parseDouble(params.money);
        } catch (Exception e) {
            money = 0;
        }
        return new EventParams.Builder().action("payError")
                .userId(params.userId)
                .roleId(params.roleId)
                .serverId((int) stringTransitionLong(params.serverId))
                .orderNo(params.orderNo)
                .totalRevenue(money)
                .extra(extra)
                .build();
    }

    /** The order as "key=value" pairs joined by ";", e.g. "orderNo=1;orderItem=gem;money=6". */
    public static String wrapperPayExtra(PayParams params) {
        return "orderNo=" + orEmpty(params.orderNo) + ";orderItem=" + orEmpty(params.orderItem)
                + ";money=" + orEmpty(params.money) + ";serverId=" + orEmpty(params.serverId)
                + ";roleId=" + orEmpty(params.roleId) + ";userId=" + orEmpty(params.userId);
    }

    /** Loads the image at the URL into the view, off the main thread. */
    public static void getBitmap(String url, ImageView view) {
        ImageLoaderManager.getInstance().displayImageForView(view, url);
    }
}
