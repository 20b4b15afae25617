/*
 * Loads the SDK's remote configuration and spreads it through the SDK. fetchConfig first asks for
 * the config version. If that matches the locally stored version, the stored config is loaded and
 * applied; if it differs, or the version request fails, the full config is requested. applyConfig
 * saves the domain, update and debug flags, caches the config for getConfig and triggers a refresh
 * of other modules. The version from the first request is kept in the static configVersion and is
 * stored only after a full config arrives.
 */
package com.q1.sdk.helper;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.data.MenuEntryStore;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * Q1SDK 配置信息的相关操作类
 *
 */
public class ConfigHelper {
    private static String configVersion;
    private static ConfigEntity cachedConfig;

    /**
     * 获取配置信息
     *
     * @return 配置信息内容
     */
    public static ConfigEntity getConfig() {
        // Returns null until applyConfig has run once.
        return cachedConfig;
    }

    /**
     * 获取配置信息
     *
     * @param callback 获取配置信息的回调
     */
    public static void fetchConfig(final InnerCallback<ConfigEntity> callback) {
        //先判断版本号是否变化，再决定要不要走接口
        getConfigVersion(callback);
    }

    /**
     * Runs on both the local and the remote path, and data must be non-null because its getters
     * are used straight away.
     */
    private static void applyConfig(ConfigEntity data, String msg) {
        reportConfigResult(ReportConstants.REQUEST_GET_CONFIG_SUC, msg, 0);

        // 是否需要开启进入游戏的检测更新
        Q1SpUtils.saveNeedMender(data.getIsCheckUpdate() == 1);

        // 域名：LoginConfig.getDomain() 与 ApiRouter 读取
        boolean noDomain = TextUtils.isEmpty(Q1SpUtils.getDomain());
        Q1SpUtils.saveDomain(data.domain);
        // 首次启动时数数在没有域名时已初始化，域名保存后以其地址重新初始化
        if (noDomain && !TextUtils.isEmpty(data.domain)) {
            ReportManager.getInstance().init(Q1Sdk.getInstance().getAppContext());
        }

        SdkManager.getLoginConfig().saveConfig(data);

        Q1LogUtils.d("getConfig：" + data.toString());

        // 非调试模式，将调试开关恢复关闭状态
        if (data.getInternalTest() != CommConstants.Q1_DEBUG) { //是否调试
            // If debug was switched on but the config no longer marks internal test as debug, the
            // switch is reset, so the toast below stays hidden.
            SpUtils.putBoolean("q1_debug", false);
        }

        // 调试模式下，提示
        if (SpUtils.getBoolean("q1_debug")
                && data.getInternalTest() == CommConstants.Q1_DEBUG) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_debug_jump));
        }

        MenuEntryStore.userCenterMenu = null;
        // Set before refresh, so modules that call getConfig during the refresh see the new data.
        cachedConfig = data;

        //配置信息已更新，请各模块更新显示内容
        SdkManager.getRefresher().refresh();

        // 刷新充值聚合界面的配置数据
        // 不关注刷新结果
        ServiceManager.getAmountService().queryAmount(null);
    }

    private static void reportConfigResult(final String action, String msg, int code){
        String params = ReportHelper.buildParams(msg, code);
        ReportHelper.report(action, params);
    }

    private static void getConfigVersion(final InnerCallback<ConfigEntity> callback) {
        RequestHelper.fetchConfigVersion(new InnerCallback<String>() {

            @Override
            public void onSuccess(String data, String msg) {
                Q1LogUtils.i("ConfigHelper.getConfigVersion() onSuccess "+data);
                configVersion = data;
                // A null version always takes the remote path.
                if (configVersion != null && configVersion.equals(Q1SpUtils.getConfigVersion())) {
                    Q1LogUtils.e("ConfigHelper.getConfigVersion() 版本号一致，不请求接口");
                    // 读取本地存储的配置信息，返回给回调
                    ConfigEntity configs = SdkManager.getLoginConfig().loadConfig();
                    // On this path the config is applied before the callback. On the remote path
                    // the callback runs first, so getConfig can still return the earlier config
                    // inside that callback.
                    applyConfig(configs,"配置版本号一致，获取本地配置成功");
                    callback.onSuccess(configs,"获取配置成功");
                } else {
                    Q1LogUtils.e("ConfigHelper.getConfigVersion() 版本号不一致，请求接口");
                    //版本号不一致再请求配置接口
                    requestConfig(callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1LogUtils.e("ConfigHelper.getConfigVersion onFailure" + msg);
                Q1LogUtils.i("Q1SDK.getConfigVersion onFailure，获取版本号失败，直接请求接口");
                // configVersion is not updated here, so the version saved after a successful
                // request is whatever the last successful version call left, possibly null.
                requestConfig(callback);
            }
        });
    }

    /**
     * 获取SDK远程配置信息
     *
     * @param callback
     */
    private static void requestConfig(final InnerCallback<ConfigEntity> callback) {
        RequestHelper.fetchConfigData(new InnerCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ConfigEntity data, String msg) {
                if (data == null) {
                    // A null body counts as failure with code -1, and nothing is saved or applied.
                    callback.onFailure(-1, msg);
                    return;
                }

                // The version is stored only once a config was actually received, so after a
                // failed request the next fetchConfig asks the server again.
                Q1SpUtils.saveConfigVersion(configVersion);
                callback.onSuccess(data, "获取配置成功");
                applyConfig(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1LogUtils.w("ConfigHelper.onFailure():get config fail:" + msg + ",code:" + code);

                // 区分错误码（解密失败的错误码为-2）
                if (code == -2) {
                    // 配置解密失败上报
                    ReportManager.getInstance().reportConfigDecryptError();
                    ReportHelper.reportEvent("configDecryptError");
                } else {
                    // 其他错误码上报
                    reportConfigResult(ReportConstants.REQUEST_GET_CONFIG_FAILED, msg, code);
                    ReportManager.getInstance().reportConfigError(msg, code);
                }

                callback.onFailure(code, msg);
            }
        });
    }
}
