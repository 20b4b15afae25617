/*
 * Connects the Kuaishou TurboAgent library to the SDK's ad-event hooks. init checks by reflection
 * that the library is present and reads the app id and name from manifest meta-data. It then
 * initializes TurboAgent and reports the outcome through reportInitState, using the initMessage
 * and initAction it sets on each path. purchase, register, createRole and levelUp do nothing until
 * init has succeeded; each then calls TurboAgent and tracks a matching event through
 * ReportManager, printing and swallowing exceptions. The remaining hooks are empty.
 */
package com.q1.sdk.auth;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.q1.sdk.constant.ActionConstants;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;

public class KuaishouAdapter extends ThirdSdkAdapter {

    public static final String TAG = "Q1SDK";
    /**
     * Set only after TurboAgent.init returns without throwing; every forwarding method checks it
     * first.
     */
    private boolean initialized = false;
    private String thirdSdkName = ActionConstants.Q1_NAME_KUAISHOU;
    /**
     * Message and action of the latest init outcome, read by reportInitState.
     */
    private String initMessage = "";
    private String initAction = "";

    private void reportInitState(String appId, String appName, Application application) {
        // Skips the report when isNeedReporterADInitState and Q1Utils.checkIdIsNull both return
        // true. Otherwise it stores initAction under the Kuaishou key first, then hands an init
        // event to ReportManager.dispatchWhenReady.
        boolean needReportSdkInfo = Q1SpUtils.isNeedReporterADInitState("q1_ad_kuaishou_init_reporter",
                    initAction, application);
        if (needReportSdkInfo && Q1Utils.checkIdIsNull()){
            return;
        }
        Q1SpUtils.saveReporterAdInitState("q1_ad_kuaishou_init_reporter", initAction);
        EventParams eventParams = new EventParams.Builder()
                .action(initAction)
                .thirdAppName(appName)
                .thirdAppId(String.valueOf(appId))
                .thirdSdkName(thirdSdkName)
                .msg(initMessage)
                .thirdBuild();
        ReportManager.getInstance().dispatchWhenReady(eventParams);
    }

    @Override
    public void onPageResume() {
        // Lifecycle calls are forwarded only after a successful init, so TurboAgent sees no page
        // events before it is set up.
        if (!initialized) {
            return;
        }
        try {
            TurboAgent.onPageResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Application application) {
        String appId = Q1MetaUtils.getKuaishouAppId();
        String appName = Q1MetaUtils.getKuaishouAppName();

        try {
            // Throws ClassNotFoundException when the library is absent, which lands in the
            // Exception branch with its message; linkage problems surface as an Error in the last
            // branch.
            Class.forName("com.kwai.monitor.log.TurboAgent");
            // The app id is checked first, so with both values missing only the app id failure is
            // reported.
            if (TextUtils.isEmpty(appId)) {
                initMessage = "未在AndroidManifest配置 Q1_KUAISHOU_APPID";
                initAction = ActionConstants.Q1_THIRD_INIT_FAILED;
                reportInitState(appId, appName, application);
                Log.d(TAG, initMessage);

                return;
            }
            if (TextUtils.isEmpty(appName)) {
                initMessage = "未在AndroidManifest配置 Q1_KUAISHOU_APPNAME";
                initAction = ActionConstants.Q1_THIRD_INIT_FAILED;
                Log.d(TAG, initMessage);
                reportInitState(appId, appName, application);
                return;
            }
            // Channel is fixed to kuaishou and debug is on; a throw here leaves initialized false
            // and reports a failure.
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel("kuaishou")
                    .setEnableDebug(true)
                    .build());
            initialized = true;
            initMessage = "快手SDK初始化成功";
            initAction = ActionConstants.Q1_THIRD_INIT_SUC;
            reportInitState(appId, appName, application);
            Log.d(TAG, initMessage);
        } catch (Exception e) {
            initMessage = "快手SDK没有集成, " + e.getMessage();
            initAction = ActionConstants.Q1_THIRD_INIT_FAILED;
            reportInitState(appId, appName, application);
            Log.d(TAG, initMessage);
        } catch (Error e) {
            initMessage = "快手SDK集成错误, " + e.getMessage();
            initAction = ActionConstants.Q1_THIRD_INIT_FAILED;
            reportInitState(appId, appName, application);
            Log.d(TAG, initMessage);
        }
    }

    @Override
    public void purchase(AdParams params) {
        if (!initialized) {
            return;
        }
        Log.d(TAG, "kuaishou ad purchase");
        try {
            // Only a getRandomPurchase result of zero or more is sent to TurboAgent.onPay, but the
            // tracking event below records both amounts either way.
            double purchaseFloat = getRandomPurchase(params.payNum);
            Log.d(TAG, "kuaishou setPurchase： " + params.payNum + ",random Purchase:" + purchaseFloat);
            if (purchaseFloat >= 0) {
                Log.d(TAG, "setPurchase 满足上报条件： " + params.payNum + ",random Purchase:" + purchaseFloat);
                TurboAgent.onPay(purchaseFloat);
            }
            EventParams eventParams = new EventParams.Builder()
                    .action(ActionConstants.Q1_THIRD_PURCHASE)
                    .thirdSdkName(thirdSdkName)
                    .thirdAppPayNum("" + params.payNum)
                    .thirdAppRandomPayNum("" + purchaseFloat)
                    .thirdBuild();
            ReportManager.getInstance().trackWhenReady(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPagePause() {
        if (!initialized) {
            return;
        }
        try {
            TurboAgent.onPagePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void onAdEventB(AdParams params) {

    }

    @Override
    public void onAdEventC() {

    }


    @Override
    public void register(AdParams params) {
        if (!initialized) {
            return;
        }
        Log.d(TAG, "kuaishou ad register");
        try {
            // The tracking event sits in the same try as the TurboAgent call, so a throw there
            // skips the report too.
            TurboAgent.onRegister();
            EventParams eventParams = new EventParams.Builder()
                    .action(ActionConstants.Q1_THIRD_REGISTER)
                    .thirdSdkName(thirdSdkName)
                    .thirdAppRegisterSuccess(params.registerResult)
                    .thirdBuild();
            ReportManager.getInstance().trackWhenReady(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdEventD() {

    }

    @Override
    public void createRole(AdParams params) {
        if (!initialized) {
            Log.d(TAG, "快手 初始化 " + initialized);
            return;
        }
        Log.d(TAG, "kuaishou ad create role");
        try {
            // The role name goes straight to TurboAgent; as in register, a failure skips the
            // tracking event.
            TurboAgent.onGameCreateRole(params.roleName);
            EventParams eventParams = new EventParams.Builder()
                    .action(ActionConstants.Q1_THIRD_CREATE_ROLE)
                    .thirdSdkName(thirdSdkName)
                    .thirdAppRoleName(params.roleName)
                    .thirdBuild();
            ReportManager.getInstance().trackWhenReady(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdEventE() {

    }

    @Override
    public void levelUp(AdParams params) {
        if (!initialized) {
            return;
        }
        Log.d(TAG, "kuaishou ad level up");
        try {
            // The level goes straight to TurboAgent; a throw skips the tracking event.
            TurboAgent.onGameUpgradeRole(params.level);
            EventParams eventParams = new EventParams.Builder()
                    .action(ActionConstants.Q1_THIRD_LEVEL_UP)
                    .thirdSdkName(thirdSdkName)
                    .thirdAppLevel(params.level)
                    .thirdBuild();
            ReportManager.getInstance().trackWhenReady(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdEventF() {

    }
}
