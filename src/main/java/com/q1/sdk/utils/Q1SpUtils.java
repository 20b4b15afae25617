/*
 * Wraps SpUtils key-value storage with a typed getter and setter for each stored setting. Device
 * identifiers (device id, IMEI, OAID, old device id) are saved Base64-encoded under keys ending in
 * "_2". Their getters go through convertEncrypt, which moves a value still stored in plain form
 * under the old key into the encoded key. The saved phone number is also stored encoded. Some
 * settings are per user: their key is the logged-in user's id followed by a suffix, so they read
 * SdkManager's login session.
 */
package com.q1.sdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.SdkManager;

public class Q1SpUtils {
    /**
     * Prefers the encoded value under key1. When key1 is empty it reads the plain value under key2
     * and stores that value's encoding under key1. Example: "abc" under "imei" and nothing under
     * "imei_2" returns "abc", writes the encoded "abc" to "imei_2" and blanks "imei". The next
     * call then decodes "imei_2".
     */
    private static String convertEncrypt(String key1, String key2) {
        String value;
        String cryptoValue = SpUtils.getString(key1);
        if (TextUtils.isEmpty(cryptoValue)) {
            value = SpUtils.getString(key2);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            SpUtils.putString(key1, Base64Util.encode(value));
        } else {
            value = Base64Util.decode(cryptoValue);
        }
        // Runs on both branches that found a value, so the plain copy under key2 ends up blank.
        // When neither key has a value, the method returns "" before reaching this.
        SpUtils.putString(key2, "");
        return value;
    }

    public static String getAccessToken() {
        return SpUtils.getString("q1_access_token");
    }

    public static long getAppVersion() {
        return SpUtils.getLong("q1_protocol_version");
    }

    public static int getBindPhoneNumber() {
        UserInfo userEntity = SdkManager.getLoginSession().getUserInfo();
        // For user "42" this reads "42q1_save_phone_number". It needs the session to have user
        // info, since it has no fallback for null as hasAuthTipStatus does.
        return SpUtils.getInt(userEntity.getUserId() + "q1_save_phone_number");
    }

    public static String getCheckId() {
        return SpUtils.getString("q1_check_id");
    }

    public static String getConfigVersion() {
        return SpUtils.getString("q1_config_version");
    }

    public static String getDeviceId() {
        return convertEncrypt("device_id_2", "device_id");
    }

    public static String getDomain() {
        return SpUtils.getString("q1_save_domain");
    }

    public static boolean getFirstLogin() {
        return SpUtils.getBoolean("q1_first_login", true);
    }

    public static int getHostType() {
        return SpUtils.getInt("hostType");
    }

    public static String getImei() {
        return convertEncrypt("imei_2", "imei");
    }

    public static int getLoginType() {
        // With nothing saved, the login config's default login type is returned.
        return SpUtils.getInt("q1_save_login_type", SdkManager.getLoginConfig().getDefaultLoginType());
    }

    public static String getOaid() {
        return convertEncrypt("q1_oaid_2", "q1_oaid");
    }

    public static String getOldDeviceId() {
        return convertEncrypt("old_device_id_2", "old_device_id");
    }

    public static String getRadid() {
        return SpUtils.getString("q1_radid");
    }

    public static String getRefreshToken() {
        return SpUtils.getString("q1_refresh_token");
    }

    public static String getRsid() {
        return SpUtils.getString("q1_rsid");
    }

    public static String getSavePhone() {
        String values = SpUtils.getString("q1_save_phone");
        // An 11-character value is returned as is. Any other length is Base64-decoded, which
        // covers what savePhone writes: an 11-character number encodes to 16 characters.
        if (values.length() != 11) {
            values = Base64Util.decode(values);
        }
        return values;
    }

    public static int getStartNum() {
        return SpUtils.getInt("q1_start_num", 0);
    }

    public static String getUserId() {
        return SpUtils.getString("q1_user_id");
    }

    public static boolean hasAgreePrivacyPolicy() {
        return SpUtils.getBoolean("q1_pri_policy");
    }

    public static boolean hasAuthTipStatus() {
        UserInfo userEntity = SdkManager.getLoginSession().getUserInfo();
        // With no user info, a shared key is used; with user info, the key is the user id followed
        // by "q1_auth_tip_status".
        if (userEntity == null) {
            return SpUtils.getBoolean("q1_auth_tip_status", false);
        }
        return SpUtils.getBoolean(userEntity.getUserId() + "q1_auth_tip_status", false);
    }

    public static boolean hasPolicy() {
        return SpUtils.getBoolean("q1_policy", false);
    }

    public static boolean hasRegisterIsChecked() {
        return SpUtils.getBoolean("q1_register_ischecked");
    }

    public static void incrementStartNum() {
        // A missing counter reads as 0, so the first call stores 1.
        int startNum = getStartNum();
        SpUtils.putInt("q1_start_num", startNum + 1);
    }

    public static boolean isNeedReporterADInitState(String key, String adsdk, Application application) {
        try {
            // Initializes SpUtils from the given Application before reading. It returns true only
            // when the stored value equals adsdk, and any exception is logged and gives false.
            SpUtils.init(application);
            String value = SpUtils.getString(key);
            if (value != null && !value.isEmpty()) {
                if (value.equals(adsdk)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Q1LogUtils.e(e.getMessage());
        }
        return false;
    }

    public static boolean isReporterOnStart() {
        return SpUtils.getBoolean("is_reporter_onstart");
    }

    public static boolean needMender() {
        // Defaults to true when nothing has been saved.
        return SpUtils.getBoolean("q1_need_mender_flag", true);
    }

    public static void saveAccessToken(String token) {
        SpUtils.putString("q1_access_token", token);
    }

    public static void saveAgreePrivacyPolicy(boolean agree) {
        SpUtils.putBoolean("q1_pri_policy", agree);
    }

    public static void saveAppVersion(long version) {
        SpUtils.putLong("q1_protocol_version", version);
    }

    public static void saveAuthTipStatus(boolean status) {
        UserInfo userEntity = SdkManager.getLoginSession().getUserInfo();
        if (userEntity == null) {
            SpUtils.putBoolean("q1_auth_tip_status", status);
        } else {
            SpUtils.putBoolean(userEntity.getUserId() + "q1_auth_tip_status", status);
        }
    }

    public static void saveBindPhoneNumber(int number) {
        UserInfo userEntity = SdkManager.getLoginSession().getUserInfo();
        SpUtils.putInt(userEntity.getUserId() + "q1_save_phone_number", number);
    }

    public static void saveCheckId(String checkId) {
        SpUtils.putString("q1_check_id", checkId);
    }

    public static void saveConfigVersion(String version) {
        SpUtils.putString("q1_config_version", version);
    }

    public static void saveDeviceId(String deviceId) {
        // Saved only under the encoded key, which getDeviceId decodes.
        SpUtils.putString("device_id_2", Base64Util.encode(deviceId));
    }

    public static void saveDomain(String domain) {
        SpUtils.putString("q1_save_domain", domain);
    }

    public static void saveFirstLogin(boolean isFirst) {
        SpUtils.putBoolean("q1_first_login", isFirst);
    }

    public static void saveHostType(int type) {
        SpUtils.putInt("hostType", type);
    }

    public static void saveImei(String imei) {
        SpUtils.putString("imei_2", Base64Util.encode(imei));
    }

    public static void saveLoginType(int type) {
        SpUtils.putInt("q1_save_login_type", type);
    }

    public static void saveNeedMender(boolean needMend) {
        SpUtils.putBoolean("q1_need_mender_flag", needMend);
    }

    public static void saveOaid(String oaid) {
        SpUtils.putString("q1_oaid_2", Base64Util.encode(oaid));
    }

    public static void saveOldDeviceId(String oldDeviceId) {
        SpUtils.putString("old_device_id_2", Base64Util.encode(oldDeviceId));
    }

    public static void savePhone(String phone) {
        SpUtils.putString("q1_save_phone", Base64Util.encode(phone));
    }

    public static void savePolicy(boolean policy) {
        SpUtils.putBoolean("q1_policy", policy);
    }

    public static void saveRadid(String radid) {
        SpUtils.putString("q1_radid", radid);
    }

    public static void saveRefreshToken(String token) {
        SpUtils.putString("q1_refresh_token", token);
    }

    public static void saveRegisterIsChecked(boolean status) {
        SpUtils.putBoolean("q1_register_ischecked", status);
    }

    public static void saveReporterAdInitState(String key, String adsdk) {
        // isNeedReporterADInitState later compares the value under this key with its adsdk
        // argument.
        SpUtils.putString(key, adsdk);
    }

    public static void saveReporterOnStartState(boolean state) {
        SpUtils.putBoolean("is_reporter_onstart", state);
    }

    public static void saveRsid(String rsid) {
        SpUtils.putString("q1_rsid", rsid);
    }

    public static void saveShouldShowChannelPriPolicy(boolean b) {
        SpUtils.putBoolean("q1_channel_pri_policy", b);
    }

    public static void saveUserId(String id) {
        SpUtils.putString("q1_user_id", id);
    }

    public static boolean shouldShowChannelPrivacyPolicy() {
        // Defaults to true until saveShouldShowChannelPriPolicy stores a value.
        return SpUtils.getBoolean("q1_channel_pri_policy", true);
    }

}
