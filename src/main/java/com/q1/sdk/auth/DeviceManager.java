/*
 * Supplies device identifiers plus screen and app helpers to the SDK through DeviceIdProvider.
 * Each id is cached in memory and persisted in Q1SpUtils storage. When storage permissions are
 * granted, it is also persisted in hidden files at the external storage root. getDeviceId looks in
 * memory, then the external file, then preferences, then derives a name-based UUID from the
 * Android id, rejecting any value on the login config's blacklist. A rejection sets uuidConflict,
 * which the next getDeviceId or reloadUuidBlackList turns into ReportManager.onChangeUuid.
 * getOldDeviceId follows the same order without the blacklist and falls back to a random UUID,
 * while the OAID is fetched in the background and written back from a callback.
 */
package com.q1.sdk.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.q1.common.thread.bolts.Task;
import com.q1.common.util.FileIOUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.DeviceIdProvider;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.service.impl.DeviceServiceImpl;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DeviceManager implements DeviceIdProvider {

    /**
     * Current id from getDeviceId; once set, it is returned and rewritten to the external file on
     * every call until reloadUuidBlackList clears it.
     */
    private String deviceId;
    /**
     * Id managed by getOldDeviceId; isUuidUsable also stores a blacklisted id here, which
     * getOldDeviceId then returns from memory.
     */
    private String uuid;
    private String androidId;

    private String imei;
    /**
     * Written by the OAID callback on a background thread and read by getOaid on the caller's
     * thread, hence volatile; oaidFetched is set after the first successful scheduling so later
     * calls skip the fetch.
     */
    private volatile String oaid;
    private volatile boolean oaidFetched = false;

    /**
     * Lazily built blacklist cache mapping each Android id to its name-based UUID; null means
     * loadUuidMap must rebuild it from the login config.
     */
    private HashMap<String, String> uuidMap;
    // uuidConflict = false表示该uuid黑名单中不存在
    private boolean uuidConflict = false;

    public static final String TAG = "DeviceManager";

    private final DeviceService idService;

    public DeviceManager() {
        this.idService = new DeviceServiceImpl();
    }

    @Override
    public boolean isSupported() {
        return idService.isSupported();
    }


    /**
     * 简化的save to external，当读取文件后，内容和路径都一样的话则不进行写入操作
     */
    private void saveToExternal(String content, String path) {
        if (Q1Sdk.getInstance().
                checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            //check externalFile
            String oldContent = readFromExternal(path);
            // readFromExternal returns empty without read permission, so in that case the file is
            // written even if it already holds this content.
            if (oldContent != null && content.equals(oldContent)) {
                return;
            }
            // Writes relative to the external storage root, the same base readFromExternal uses,
            // so a later read finds this content.
            FileIOUtils.writeString(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path), content);
        }
    }

    /**
     * Rejects empty values, values containing "@", and values equal to a blacklisted UUID; the
     * last case also records the id in uuid and sets uuidConflict, so the next getDeviceId or
     * reloadUuidBlackList reports the change.
     */
    private boolean isUuidUsable(String uuid) {
        if (TextUtils.isEmpty(uuid) || uuid.contains("@")) {
            Q1LogUtils.e("uuid为空");
            return false;
        }

        if (loadUuidMap().containsValue(uuid)) {
            this.uuid = uuid;
            uuidConflict = true;
            Q1LogUtils.e("uuid命中了需要排除的");
            return false;
        }
        return true;
    }


    /**
     * Checks the raw Android id against the blacklist keys: with blacklist "abc", Android id "abc"
     * is rejected, so the UUID derived from it, which equals the blacklisted value, is never
     * produced.
     */
    private boolean isAndroidIdUsable(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            Q1LogUtils.e("androidid为空");
            return false;
        }
        if (loadUuidMap().containsKey(androidId)) {
            return false;
        }
        Q1LogUtils.e("androidid不为空，也没有命中");
        return true;
    }

    /**
     * Returns empty without read permission, otherwise whatever FileIOUtils.readString yields;
     * callers handle both null and empty.
     */
    private String readFromExternal(String path) {
        if (Q1Sdk.getInstance().
                checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            return FileIOUtils.readString(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + path);
        }
        return "";
    }

    /**
     * Asks the id service for the OAID; the result arrives through onSuccess, and a non-empty
     * value that differs from the field is saved to preferences, kept in memory and followed by an
     * ad-check report.
     */
    private void fetchOaid() {
        idService.getOaid(new InnerCallback() {
            public void handleOaid(String oaid, String error) {
                if (TextUtils.isEmpty(oaid)) {
                    return;
                }
                if (DeviceManager.this.oaid.equals(oaid)) {
                    return;
                }
                Q1LogUtils.d("get oaid succeed: " + oaid);
                Q1SpUtils.saveOaid(oaid);
                DeviceManager.this.oaid = oaid;
                Q1LogUtils.d("get phone info for oaid:" + DeviceManager.this.oaid);
                ReportManager.getInstance().reportAdCheck();
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Object result, String type) {
                handleOaid((String) result, type);
            }
        });
    }

    @Override
    public String getOaid() {
        // When Q1Sdk.shouldCollectInfo() returns true, nothing is read or fetched and the result
        // is empty.
        if (Q1Sdk.getInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for oaid is null");
            return "";
        }
        // The value stored by an earlier run is used until the background fetch writes a newer
        // one.
        if (TextUtils.isEmpty(oaid)) {
            oaid = Q1SpUtils.getOaid();
        }
        Q1LogUtils.d("get phone info for oaid:" + oaid);
        // The first call returns the stored value, possibly empty, at once; a freshly fetched OAID
        // appears only in later calls.
        if (oaidFetched) {
            //初始化一次即可
            return oaid;
        }
        // If scheduling throws, oaidFetched stays false and the next call tries again.
        try {
            fetchOaidAsync();
            oaidFetched = true;
        } catch (Exception | Error e) {
            //catch exception
        }
        return oaid;
    }

    @Override
    public String getDeviceId() {
        // Runs before the lookup, so a conflict found during the previous call is reported now; a
        // conflict found during this call waits for the next one.
        resetUuidConflict();
        //内存中有值，每次获取要更新外部文件
        if (!TextUtils.isEmpty(deviceId)) {
            saveToExternal(deviceId, deviceIdFilePath());
            return deviceId;
        }
        //从外部文件读取uuid，如果可用则保存到sp中并返回
        deviceId = readFromExternal(deviceIdFilePath());
        // The external file wins over preferences; a usable file value is copied into preferences
        // so both agree.
        if (isUuidUsable(deviceId)) {
            Q1SpUtils.saveDeviceId(deviceId);
            return deviceId;
        }

        //尝试从sp中寻找
        deviceId = Q1SpUtils.getDeviceId();
        if (isUuidUsable(deviceId)) {
            return deviceId;
        }


        //尝试从androidId中产生一个新的uuid
        if (!isUuidUsable(deviceId)) {
            String androidId = getAndroidId();
            // nameUUIDFromBytes is deterministic, so the same Android id always yields the same
            // device id, even when both stores are empty.
            if (isAndroidIdUsable(androidId)) {
                //生成uuid
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                Q1LogUtils.e("正确生成了uuid");
                //更新到两个地方
                Q1SpUtils.saveDeviceId(deviceId);
                saveToExternal(deviceId, deviceIdFilePath());
                return deviceId;
            }
            //如果uuid命中了，则随机生成uuid
            if (uuidConflict) {
                // Reached when a stored id was blacklisted and the Android id cannot be used, so a
                // random UUID replaces it.
                deviceId = UUID.randomUUID().toString();
                Q1LogUtils.e("命中后重新随机生成了uuid");
                //更新到两个地方
                Q1SpUtils.saveDeviceId(deviceId);
                saveToExternal(deviceId, deviceIdFilePath());
                return deviceId;
            }
        }
        // Reached when no stored id was blacklisted and the Android id is empty or blacklisted;
        // the older id scheme then supplies the value.
        return getOldDeviceId();
    }

    @Override
    public String getImei() {
        // Same privacy gate as getOaid.
        if (Q1Sdk.getInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for getImei is null");
            return "";
        }
        if (!TextUtils.isEmpty(imei)) {
            Q1LogUtils.d("get phone info for getImei:" + imei);
            return imei;
        }

        // Preferences are checked before the service, so the platform lookup runs only until a
        // non-empty IMEI has been stored.
        imei = Q1SpUtils.getImei();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        imei = idService.getDeviceId();
        // An empty service result is not cached, so later calls ask the service again.
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        Q1SpUtils.saveImei(imei);
        Q1LogUtils.d("get phone info for getImei:" + imei);
        // 延时后上报
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Thread.sleep(500);
                ReportManager.getInstance().reportAdCheck();
                return null;
            }
        });
        saveToExternal(imei, imeiFilePath());
        return imei;
    }


    @Override
    public void exitApp() {
        // Finishes the current activity, then ends the process with status 0; a throw in either
        // step is caught, and the method then returns normally.
        try {
            Q1Sdk.getInstance().getActivity().finish();
            Runtime.getRuntime().exit(0);
            System.exit(0);
        } catch (Exception e) {
            e.getStackTrace();
        } catch (Error e) {
            e.getStackTrace();
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) Q1Sdk.getInstance().getActivity().
                getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean isNeverBarEnabled() {
        Activity activity = Q1Sdk.getInstance().getActivity();
        // Below API 28 the answer is false; from 28 on, only the SHORT_EDGES cutout mode counts as
        // enabled.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Q1LogUtils.d("NeverBar:" + lp.layoutInDisplayCutoutMode);
            if (lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getScreenWidth() {
        // Both sizes come from the default display of the SDK's current activity, as Display
        // reports them.
        Display display = getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    @Override
    public int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Opens the installed app of that package; nothing happens when it is not installed.
     */
    @Override
    public void startApp(String appId) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        // A missing activity is treated like an app that is not installed.
        Intent intent = activity == null ? null : activity.getPackageManager().getLaunchIntentForPackage(appId);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public String getAndroidId() {
        Q1LogUtils.d("get phone info for AndroidId nc:" + androidId);
        // Only a non-empty service result is cached; an empty one is requested again on the next
        // call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = idService.getAndroidId();
            Q1LogUtils.d("get phone info for AndroidId for loc:" + androidId);
        }
        return androidId;
    }

    @Override
    public void collectDeviceInfo() {
        // Calls each collector in a fixed order for its effects and discards the results; the
        // simulator check runs last.
        Q1Utils.androidId();
        Q1Utils.imei();
        Q1Utils.getLocalMac();
        Q1Utils.getOaid();
        Q1Utils.location();
        Q1Utils.getIpAddress(true);
        Q1Sdk.getInstance().checkSimulator();
    }

    @Override
    public String getOldDeviceId() {
        //内存中有值，每次获取要更新外部文件
        if (!TextUtils.isEmpty(uuid)) {
            saveToExternal(uuid, uuidFilePath());
            return uuid;
        }

        //从外部文件读取uuid，如果可用则保存到sp中并返回
        uuid = readFromExternal(uuidFilePath());
        // Unlike getDeviceId, no blacklist applies here; only empty values and ones containing "@"
        // are rejected.
        if (!TextUtils.isEmpty(uuid) && !uuid.contains("@")) {
            Q1SpUtils.saveOldDeviceId(uuid);
            return uuid;
        }

        //尝试从sp中寻找
        uuid = Q1SpUtils.getOldDeviceId();
        if (!TextUtils.isEmpty(uuid) && !uuid.contains("@")) {
            return uuid;
        }

        //随机生成一个新的uuid
        if (TextUtils.isEmpty(uuid) || uuid.contains("@")) {
            //获取并更新保存uuid
            uuid = UUID.randomUUID().toString();
            // The random UUID is saved to preferences and the external file, so later calls read
            // it back instead of generating another.
            Q1SpUtils.saveOldDeviceId(uuid);
            saveToExternal(uuid, uuidFilePath());
        }
        return uuid;
    }

    private void resetUuidConflict() {
        //之前的uuid命中黑名单时，重置并通知刷新
        if (uuidConflict) {
            // Each conflict is reported once: the flag is cleared, then ReportManager.onChangeUuid
            // is called.
            uuidConflict = false;
            ReportManager.getInstance().onChangeUuid();
        }
    }


    /**
     * A new config is in: the blacklist is read again, and a device id now on it is made afresh,
     * ReportManager being told.
     */
    @Override
    public void reloadUuidBlackList() {
        // Dropping the cache makes loadUuidMap rebuild from the current login config.
        uuidMap = null;
        if (!TextUtils.isEmpty(deviceId) && loadUuidMap().containsValue(deviceId)) {
            // getDeviceId sets uuidConflict again when it re-reads the old id from the file or
            // preferences, after its own reset has run, so the extra reset reports the change at
            // once; the new id comes from the Android id or, if that is blacklisted too, is
            // random.
            deviceId = null;
            getDeviceId();
            resetUuidConflict();
        }
    }

    /**
     * Built once per instance until a new config is in (reloadUuidBlackList). Each comma-separated
     * entry is an android id, mapped to its name-based uuid so both the raw id and the derived
     * uuid can be matched. String.split drops trailing empty entries but keeps inner ones, so
     * "a,,b" also hashes "".
     */
    private HashMap<String, String> loadUuidMap() {
        if (uuidMap == null) {
            uuidMap = new HashMap<>();
            // An empty or missing list leaves the map empty, so every id passes both usability
            // checks.
            String uuidBlack = SdkManager.getLoginConfig().getUuidBlackList();
            if (!TextUtils.isEmpty(uuidBlack)) {
                String[] blackArray = uuidBlack.split(",");
                if (blackArray != null && blackArray.length > 0) {
                    for (String androidIdOnBlackList : blackArray) {
                        // Entry "abc" puts key "abc" with value nameUUIDFromBytes("abc"), the same
                        // id getDeviceId would derive from that Android id.
                        String uuidOnBlackList = UUID.nameUUIDFromBytes(androidIdOnBlackList.
                                getBytes()).toString();
                        uuidMap.put(androidIdOnBlackList, uuidOnBlackList);
                    }
                }
            }
        }
        return uuidMap;
    }

    /**
     * Hidden file name at the external storage root: for package com.example.game it is
     * .com.example.game.q1devid, and it is empty when there is no activity.
     */
    private String deviceIdFilePath() {
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            return "";
        }
        return "." + activity.getPackageName() + ".q1devid";
    }

    /**
     * Same pattern with the suffix .q1uuid, used by getOldDeviceId.
     */
    private String uuidFilePath() {
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            return "";
        }
        return "." + activity.getPackageName() + ".q1uuid";
    }

    /**
     * Takes the package name from Q1Utils rather than the activity, so no activity is needed.
     */
    private String imeiFilePath() {
        return "." + Q1Utils.getPackName() + ".q1imei";
    }

    /**
     * Waits one second on a background thread before asking for the OAID; the caller does not
     * wait.
     */
    public void fetchOaidAsync() {
        Q1LogUtils.d("----------- getOaidAsync -----------");
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Thread.sleep(1000);
                fetchOaid();
                return null;
            }
        });
    }

}
