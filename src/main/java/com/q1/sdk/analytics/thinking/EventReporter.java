/*
 * Turns SDK and game events into signed, encrypted log records and queues them for upload. onEvent
 * builds device-level records for the start log endpoint, while onReport and onEventSent build
 * role-level records for the login log endpoint; all read shared state from the GameDataManager,
 * Q1Utils and Q1Sdk singletons. Each path assembles a semicolon-separated key=value string of
 * extras, which addExtInfo merges with fixed device and SDK fields into one JSON object, encrypts
 * and stores under ExtInfo. An MD5 Sign is then computed over a fixed field order plus the app log
 * key, and sendAppData enqueues the map unless a production configuration has no log domain.
 */
package com.q1.sdk.analytics.thinking;

import android.app.Application;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.DigestUtils;
import com.q1.sdk.Advertiser;
import com.q1.sdk.constant.ActionConstants;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiRouter;
import com.q1.sdk.network.ReportTask;
import com.q1.sdk.network.TaskQueueManager;
import com.q1.sdk.report.EventSink;
import com.q1.sdk.report.GameDataManager;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.ui.popup.age.AgePromptController;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报器
 */
public class EventReporter implements EventSink {

    /**
     * Builds the start-log signature by joining ten map values and the app log key with "_" in a
     * fixed order and hashing the result with MD5; reordering the array or renaming a key changes
     * every Sign produced, and it must run after all of these keys are in the map.
     */
    private static String startSign(Map<String, Object> repParams) {
        String appLogKey = Q1Utils.appLogKey();
        return DigestUtils.getMD5(TextUtils.join(
                "_", new Object[]{repParams.get("PID"), repParams.get("APPID"), repParams.get("OS"),
                        repParams.get("MOD"), repParams.get("VER"), repParams.get("MAC"),
                        repParams.get("UUID"), repParams.get("RADID"), repParams.get("RSID"),
                        repParams.get("StartTime"), appLogKey}));
    }

    /**
     * Collects the device-level fields for a start-log record; the map is freshly created per
     * call, so callers may add keys to it without affecting other reports.
     */
    private Map<String, Object> buildBaseParams() {
        Map<String, Object> repParams = new HashMap<>();
        //APPID:String 应用id,OS:String 操作系统,MOD:String 手机型号,VER:String 手机系统版本
        repParams.put("APPID", Q1Utils.getAppId());
        repParams.put("OS", "Android");
        repParams.put("MOD", Q1Utils.getModel());
        repParams.put("VER", Build.VERSION.RELEASE);

        repParams.put("UUID", Q1Utils.uuid());
        repParams.put("OLD_UUID", Q1Utils.oldUuid());
        repParams.put("RADID", Q1Utils.radid());
        repParams.put("RSID", Q1Utils.rsid());
        //渠道号(Q1SDK提供)
        repParams.put("PID", Q1Utils.getPid());
        // StartTime is read once here and is one of the signed fields, so the value hashed by
        // startSign is exactly the one sent.
        repParams.put("StartTime", TimeUtils.getNowTimeStamp());
        repParams.put("MAC", Q1Utils.getLocalMac());

        repParams.put("Location", Q1Utils.location());

        //连接类型(wifi或其它)
        repParams.put("ConnType", Q1Utils.connectionType());
        //设备标识加密上报
        repParams.put("oaid", AesUtils.encryptWithKey(Q1Utils.getOaid(), AesUtils.resolveKey()));
        // These identifiers, like oaid above, are put into the map as ciphertext from
        // encryptWithKey with the key from resolveKey, not as plain values.
        repParams.put("imei1", AesUtils.encryptWithKey(Q1Utils.imei(), AesUtils.resolveKey()));
        repParams.put("android_id", AesUtils.encryptWithKey(Q1Utils.androidId(), AesUtils.resolveKey()));
        //加入当前角色id
        repParams.put("ActorID", GameDataManager.getInstance().getRoleId());


        return repParams;
    }

    /**
     * Builds the role-level fields for a login-log record, preferring the given role values and
     * falling back to GameDataManager when a value is missing; serverName, userId and exParam are
     * accepted but not written to the map.
     */
    private Map<String, Object> buildRoleParams(int serverId, String serverName, String roleId, String roleName,
                                                int roleLevel, String userId, String action, String exParam) {
        Map<String, Object> repParams = new HashMap<String, Object>();
        //APPID:String 应用id,OS:String 操作系统,MOD:String 手机型号,VER:String 手机系统版本
        repParams.put("APPID", Q1Utils.getAppId());
        repParams.put("OS", "Android");
        repParams.put("MOD", Q1Utils.getModel());
        repParams.put("VER", Build.VERSION.RELEASE);

        // Example: serverId 0 or -1 is treated as unset and replaced by GameDataManager's stored
        // server id, while 12 is kept as is; ActorLevel follows the same positive-only rule.
        repParams.put("ServerID", serverId > 0 ? serverId : GameDataManager.getInstance().getServerId());
        repParams.put("ActorID",  TextUtils.isEmpty(roleId) ? GameDataManager.getInstance().getRoleId() : roleId);
        repParams.put("ActorName", TextUtils.isEmpty(roleName) ? GameDataManager.getInstance().getRoleName() : roleName);
        repParams.put("ActorLevel", roleLevel > 0 ? roleLevel : GameDataManager.getInstance().getRoleLevel());
        //勿用此id作为登录判断
        repParams.put("User", Q1Utils.getUserId());
        //渠道号(Q1SDK提供)
        repParams.put("PID", Q1Utils.getPid());

        repParams.put("MAC", Q1Utils.getLocalMac());
        repParams.put("UUID", Q1Utils.uuid());

        repParams.put("OLD_UUID", Q1Utils.oldUuid());
        repParams.put("RADID", Q1Utils.radid());
        repParams.put("RSID", Q1Utils.rsid());
        // LoginTime is one of the fields hashed by loginSign, so it must be set before Sign is
        // computed.
        repParams.put("LoginTime", TimeUtils.getNowTimeStamp());
        repParams.put("Action", action);
        return repParams;
    }

    /**
     * Parses "k=v;k2=v2" into a map of strings, or returns null when Q1Sdk has no Application, so
     * callers receive null rather than an empty map in that case.
     */
    private Map<String, Object> parseExtParams(String exParams) {
        if (Q1Sdk.getInstance().getApplication() == null) {
            return null;
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(exParams)) {
                // Example: "a=1;b=2;c;d=x=y;e=" gives {a=1, b=2}; "c" has one part, "d=x=y" has
                // three, and "e=" splits to just ["e"] because String.split drops trailing empty
                // strings; "=v" would pass with an empty key.
                String[] repSplit = exParams.split(";");
                for (String value : repSplit) {
                    if (value != null) {
                        String[] split = value.split("=");
                        if (split.length == 2) {
                            String key = split[0];
                            String paramValue = split[1];
                            if (key != null && paramValue != null) {
                                paramMap.put(key, paramValue);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    /**
     * Enqueues one record for the given endpoint; the log domain read here only decides whether to
     * send, while the target URL comes from ApiRouter.
     */
    private void sendAppData(ApiRouter.Endpoint endpoint, Map<String, Object> params) {
        String reportUrl = SdkManager.getLoginConfig().getLogDomain();
        Q1LogUtils.d("reportAppData domain:" + reportUrl);

        SdkConfig sdkConfig = Q1Sdk.getInstance().getSdkConfig();
        // With no SdkConfig the record is still queued; with a config, it is dropped only when
        // environment is 0 and the log domain is empty.
        if (sdkConfig != null) {
            //配置为正式环境时 日志域名无值不上报
            if(TextUtils.isEmpty(reportUrl) && sdkConfig.getEnvironment() == 0){
                return;
            }

        }

        String url = ApiRouter.getUrl(endpoint);
        // The report is queued rather than sent inline, so this method returns before any network
        // work and reports nothing back to its caller.
        TaskQueueManager.getInstance().enqueue(new ReportTask(url, params));
    }

    /**
     * Builds the ExtInfo JSON from the caller's key=value extras plus fixed SDK and device fields,
     * encrypts it and stores it in repParams; nothing is added when Q1Sdk has no Application.
     */
    private void addExtInfo(Map<String, Object> repParams, String startExtras) {
        if (Q1Sdk.getInstance().getApplication() == null) {
            return;
        }

        JSONObject object = new JSONObject();
        // Caller extras go in first, so any fixed field written below with the same key (for
        // example userId or ConnType) replaces the caller's value.
        putExtJson(object, startExtras);
        //判断是否模拟器
        //sdk版本
        //包名
        //androidid
        try {
            object.put("isSimulator", Q1Utils.isSimulator());
            object.put("sdkver", Q1Utils.getVersion());
            object.put("packageName", Q1Utils.getPackName());
            // The Android id is encrypted here on its own and then encrypted again as part of the
            // whole ExtInfo string.
            object.put("_androidid", AesUtils.encryptWithKey(Q1Utils.androidId(), AesUtils.resolveKey()));
            object.put("userId", Q1Utils.getUserId());
            object.put("sdkType", "main");
            object.put("ConnType", Q1Utils.connectionType());
            //广告请求check id
            if (!TextUtils.isEmpty(Q1SpUtils.getCheckId())) {
                // The ad-check fields are included only when a check id is stored; the next four
                // values travel together with it.
                object.put("checkid", Q1SpUtils.getCheckId());
                object.put("hostUrl", Q1MetaUtils.hostProUrl());
                object.put("gameName", Q1Utils.getApplicationName());
                Application application = Q1Sdk.getInstance().getApplication();
                if (application != null) {
                    // ApplicationInfo.minSdkVersion exists only from API level 24, hence the
                    // version guard; targetSdkVersion is available on all levels.
                    if (Build.VERSION.SDK_INT >= 24) {
                        object.put("minSdkVersion", application.getApplicationInfo().minSdkVersion);
                    }
                    object.put("targetSdkVersion", application.getApplicationInfo().targetSdkVersion);
                }
            }
            String toString = object.toString();
            Q1LogUtils.d("repParams:" + repParams + "\n," + "startExtras:" + toString);
            // The JSON is serialized once and that single string is both logged and encrypted, so
            // the log shows exactly what was encrypted.
            repParams.put("ExtInfo", AesUtils.encryptWithKey(toString, AesUtils.resolveKey()));
        } catch (JSONException e) {
            // If any put fails, ExtInfo is not added to repParams at all and the record is still
            // sent without it.
            e.printStackTrace();
        }
    }

    /**
     * Parses "k=v;..." extras into the JSON object, turning values that look like JSON objects or
     * arrays into nested JSON and keeping everything else as strings; empty keys or values are
     * skipped, and a repeated key keeps its last value.
     */
    private void putExtJson(JSONObject object, String startExtras) {
        if (!TextUtils.isEmpty(startExtras)) {
            String[] repSplit = startExtras.split(";");
            for (String value : repSplit) {
                if (!TextUtils.isEmpty(value)) {
                    // Because pairs are split on "=" and the list on ";", a value containing
                    // either character is dropped, including JSON text with such characters
                    // inside.
                    String[] split = value.split("=");
                    if (split.length == 2) {
                        String key = split[0];
                        String paramValue = split[1];
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramValue)) {
                            // Example: cfg={"a":1} becomes a nested object and ids=[1,2] a nested
                            // array, while {bad} fails to parse and falls through to be stored as
                            // the plain string.
                            if (paramValue.startsWith("{") && paramValue.endsWith("}")) {
                                try {
                                    object.put(key, new JSONObject(paramValue));
                                    // continue skips the string fallback below once the nested
                                    // JSON has been stored.
                                    continue;
                                } catch (JSONException e) {
                                    //解析失败时按字符串存入
                                }
                            } else if (paramValue.startsWith("[") && paramValue.endsWith("]")) {
                                try {
                                    object.put(key, new JSONArray(paramValue));
                                    continue;
                                } catch (JSONException e) {
                                    //解析失败时按字符串存入
                                }
                            }

                            try {
                                object.put(key, paramValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Compares two strings without regard to case via toLowerCase, returning false when either is
     * null or empty, so an empty action never matches.
     */
    private boolean isSameIgnoreCase(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }

        return a.toLowerCase().equals(b.toLowerCase());
    }


    /**
     * Reports an SDK or app lifecycle event to the start log, building an extras string in the
     * order startNum, then action-specific fields, then fromGame, then the caller's extra text.
     */
    @Override
    public void onEvent(EventParams params) {
        String action = params.getAction();
        Map<String, Object> repParams = buildBaseParams();
        repParams.put("action", action);
        // Sign is computed right after the base fields; action and ExtInfo are added to the map
        // but are not part of the signed fields.
        repParams.put("Sign", startSign(repParams));

        StringBuilder sb = new StringBuilder();

        // Example: with a stored start count of 5, action "levelStart" and extra "lv=3", the final
        // extras are "startNum=5;fromGame=1;lv=3".
        sb.append("startNum=" + Q1SpUtils.getStartNum() + ";");

        // Feedback is parsed and also sent through ReportHelper as its own report, and the event
        // still continues to the start log below.
        if ("feedback".equals(action)) {
            Q1LogUtils.d("feedback:" + parseExtParams(params.getExtra()));
            ReportHelper.reportParams("feedback", parseExtParams(params.getExtra()));
        }

        //启动日志带上平台的识别字段(参数由配置决定)
        if ("onCreate".equals(action)) {
            // For onCreate, each configured key is looked up and written as key=value; the key
            // "model" is looked up under "userPhoneName" but still written as "model".
            for (String key : Q1Utils.getStartReportList()) {
                String lookupKey = key.equals("model") ? "userPhoneName" : key;
                String paramValue = Q1Utils.getParamValueForKey(Q1Sdk.getInstance().getActivity(), lookupKey);
                sb.append(key + "=" + paramValue + ";");
            }
            Q1LogUtils.d("onCreate" + sb.toString());
        }

        //登录sdk信息-渠道登录sdk/支付sdk
        if (ActionConstants.Q1_THIRD_INIT_SUC.equals(action)
                || ActionConstants.Q1_THIRD_INIT_FAILED.equals(action)) {

            // The third-party SDK name is appended even when empty, while the message, app id,
            // name, secret and user unique id are added only when non-empty.
            String thirdSdkName = params.getThirdsdkName();
            sb.append(ActionConstants.Q1_THIRD_SDK_NAME + "=");
            sb.append(thirdSdkName);
            sb.append(";");

            String thirdMsg = params.getMsg();
            if (!TextUtils.isEmpty(thirdMsg)) {
                sb.append(ActionConstants.Q1_THIRD_MSG + "=");
                sb.append(thirdMsg);
                sb.append(";");
            }

            String thirdAppId = params.getThirdAppId();
            if (!TextUtils.isEmpty(thirdAppId)) {
                sb.append(ActionConstants.Q1_THIRD_APP_ID + "=");
                sb.append(thirdAppId);
                sb.append(";");
            }
            String thirdAppName = params.getThirdAppName();
            if (!TextUtils.isEmpty(thirdAppName)) {
                sb.append(ActionConstants.Q1_THIRD_APP_NANE + "=");
                sb.append(thirdAppName);
                sb.append(";");
            }
            String thirdAppSecret = params.getThirdAppSecret();
            if (!TextUtils.isEmpty(thirdAppSecret)) {
                sb.append(ActionConstants.Q1_THIRD_APP_SECRET + "=");
                sb.append(thirdAppSecret);
                sb.append(";");
            }
            String thirdUserUniqueId = params.getUserUniqueId();
            if (!TextUtils.isEmpty(thirdUserUniqueId)) {
                sb.append(ActionConstants.Q1_THIRD_USERUNIQUEID + "=");
                sb.append(thirdUserUniqueId);
                sb.append(";");
            }
        }

        //非SDK内部事件标记为来自游戏
        if (!isEqualNonEmpty(action, "openSdk") && !isEqualNonEmpty(action, "openSdkError")
                && !isEqualNonEmpty(action, "adCheck") && !isEqualNonEmpty(action, "onCreate")
                && !isEqualNonEmpty(action, "onStart") && !isEqualNonEmpty(action, "onResume")
                && !isEqualNonEmpty(action, "onPause")
                && !isEqualNonEmpty(action, "privacyAgree")
                && !isEqualNonEmpty(action, "privacyNotAgree")
                && !isEqualNonEmpty(action, "getConfigSuc")
                && !isEqualNonEmpty(action, "initThinkingData")
                && !isEqualNonEmpty(action, "httpError")
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_INIT_FAILED)
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_INIT_SUC)
                && !isEqualNonEmpty(action, "reportError")
                && !isEqualNonEmpty(action, "registerLoginError")
                && !isEqualNonEmpty(action, "realnameAuthenError")
        ) {
            // Only actions outside the listed SDK-internal names get fromGame=1, matched
            // case-sensitively, so "OnCreate" would be marked as coming from the game.
            sb.append("fromGame=1;");
        }

        // The caller's extra text is appended as is, without adding a trailing ";".
        sb.append(params.getExtra());

        addExtInfo(repParams, sb.toString());
        // ExtInfo must be added before sending because sendAppData queues the map as it stands.
        sendAppData(ApiRouter.Endpoint.LOG_START, repParams);
    }

    /**
     * Reports a role or account event to the login log, applies the login-state side effects tied
     * to the action, and sends extra reportError events when required identifiers are missing.
     */
    @Override
    public void onReport(EventParams params) {
        String action = params.getAction();
        // Passing GameDataManager's own values means buildRoleParams' fallbacks produce the same
        // result; the role fields are captured here before any reset below.
        Map<String, Object> repParams = buildRoleParams(GameDataManager.getInstance().getServerId(), GameDataManager.getInstance().getServerName(),
                GameDataManager.getInstance().getRoleId(), GameDataManager.getInstance().getRoleName(), GameDataManager.getInstance().getRoleLevel(),
                Q1Utils.getUserId(), action, params.getExtra());

        // Records with an empty action are not sent, though the role map above has already been
        // built.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only offline is matched case-insensitively; the other actions in this chain need exact
        // case.
        if (action.toLowerCase().equals("offline")) {
            ServiceManager.getRedPacketService().clear();
            Q1Sdk.getInstance().setLoginPending(false);
            Q1Sdk.getInstance().setLoginSucceeded(false);
            GameDataManager.getInstance().reset();
        }

        // Selecting a server stores the event params as an extra and clears the red packet service
        // before the report is sent.
        if (action.equals("selectServer")) {
            //选服
            ReportHelper.reportEvent(ReportConstants.Q1_SELECT_SERVER);
            Q1Sdk.getInstance().putExtra(CommConstants.U8_SELECT_SERVER,
                    params);
            ServiceManager.getRedPacketService().clear();
        }
        // Role creation is stored as an extra and also forwarded to Advertiser with the current
        // role name.
        if (action.equals("create")) {
            //创建角色
            ReportHelper.reportEvent(ReportConstants.Q1_CREATE_ROLE);

            Q1Sdk.getInstance().putExtra(CommConstants.U8_CREATE_ROLE,
                    params);

            //广告创角上报
            AdParams adParam = new AdParams();
            adParam.roleName = GameDataManager.getInstance().getRoleName();
            Advertiser.getInstance().createRole(adParam);
        }

        // Logout clears login flags and role data; the record still carries the role captured
        // above because repParams was built before the reset.
        if (action.equals("logout")) {
            //角色登出上报
            ReportHelper.reportEvent(ReportConstants.Q1_ROLE_LOGOUT);

            ServiceManager.getRedPacketService().clear();
            Q1Sdk.getInstance().setLoginPending(false);
            Q1Sdk.getInstance().setLoginSucceeded(false);
            GameDataManager.getInstance().reset();
            Log.e("isRoleLogin:",
                    Q1Sdk.getInstance().isLoginPending() + "");
        }

        // A role login marks login as pending; it does not set the succeeded flag.
        if (action.equals("login")) {

            //角色登录
            ReportHelper.reportEvent(ReportConstants.Q1_ROLE_LOGIN);
            Q1Sdk.getInstance().setLoginPending(true);

            // The re-authentication tip is shown only when the config enables it, a user is
            // present, the name status equals 3 and no tip status has been stored.
            if(SdkManager.getLoginConfig().isAuthTipEnabled()) {
                UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
                if(userInfo != null) {
                    if (userInfo.getReadNameStatus() == 3) {
                        if(!Q1SpUtils.hasAuthTipStatus()) {
                            Log.e("RoleLogin:", "显示重新实名认证提示");
                            SdkManager.getNavigator().showGameAuthTip();

                        }
                    }
                }
            }
        }

        // Level-up reports are forwarded to Advertiser with the stored role level, which must
        // already hold the new level for the ad report to carry it.
        if (action.equals("upgrade")) {
            //角色升级
            ReportHelper.reportEvent(ReportConstants.Q1_ROLE_LEVEL_UP);
            Q1Sdk.getInstance().putExtra(CommConstants.U8_ROLE_LEVEL_UP,
                    params);
            //广告升级上报
            AdParams adParam = new AdParams();
            adParam.level = GameDataManager.getInstance().getRoleLevel();
            Advertiser.getInstance().levelUp(adParam);
        }


        // Successful user info retrieval stores the params, closes the QR code effect and hides
        // the age prompt through a new controller instance.
        if (action.equals("userLogin")) {
            //获取用户信息成功
            ReportHelper.reportEvent(ReportConstants.Q1_GET_USER_INFO_SUC);
            //保存登录事件参数
            Q1Sdk.getInstance().putExtra(CommConstants.U8_ROLE_LOGIN,
                    params);

            PopUtils.closeQrCodeEffect();
            AgePromptController promptController = new AgePromptController();
            promptController.hide();
        }

        if (action.equals("userLoginError")) {
            //获取用户信息失败
            ReportHelper.reportEvent(ReportConstants.Q1_GET_USER_INFO_FAILED);
        }

        // Holds the third-party fields; it is placed after fromGame in the final extras string.
        StringBuilder sb = new StringBuilder();

        //登录sdk信息-渠道登录sdk/支付sdk
        if (action.startsWith(ActionConstants.Q1_THIRD_ACTION_PRE)) {

            // Applies to every action with the third-party prefix; the SDK name and level are
            // always written here, and the other fields only when set.
            String thirdSdkName = params.getThirdsdkName();
            sb.append(ActionConstants.Q1_THIRD_SDK_NAME + "=");
            sb.append(thirdSdkName);
            sb.append(";");

            String thirdMsg = params.getMsg();
            if (!TextUtils.isEmpty(thirdMsg)) {
                sb.append(ActionConstants.Q1_THIRD_MSG + "=");
                sb.append(thirdMsg);
                sb.append(";");
            }

            String thirdAppId = params.getThirdAppId();
            if (!TextUtils.isEmpty(thirdAppId)) {
                sb.append(ActionConstants.Q1_THIRD_APP_ID + "=");
                sb.append(thirdAppId);
                sb.append(";");
            }
            String thirdAppName = params.getThirdAppName();
            if (!TextUtils.isEmpty(thirdAppName)) {
                sb.append(ActionConstants.Q1_THIRD_APP_NANE + "=");
                sb.append(thirdAppName);
                sb.append(";");
            }
            String thirdAppSecret = params.getThirdAppSecret();
            if (!TextUtils.isEmpty(thirdAppSecret)) {
                sb.append(ActionConstants.Q1_THIRD_APP_SECRET + "=");
                sb.append(thirdAppSecret);
                sb.append(";");
            }

            String thirdUserUniqueId = params.getUserUniqueId();
            if (!TextUtils.isEmpty(thirdUserUniqueId)) {
                sb.append(ActionConstants.Q1_THIRD_USERUNIQUEID + "=");
                sb.append(thirdUserUniqueId);
                sb.append(";");
            }


            String thirdPayNum = params.getThirdAppPayNum();
            if (!TextUtils.isEmpty(thirdPayNum)) {
                sb.append(ActionConstants.Q1_THIRD_PAYNUM + "=");
                sb.append(thirdPayNum);
                sb.append(";");
            }

            String randomPayId = params.getThirdAppRandomPayNum();
            if (!TextUtils.isEmpty(randomPayId)) {
                sb.append(ActionConstants.Q1_THIRD_RANDOM_PAYNUM + "=");
                sb.append(randomPayId);
                sb.append(";");
            }

            String thirdAppRoleName = params.getThirdAppRoleName();
            if (!TextUtils.isEmpty(thirdAppRoleName)) {
                sb.append(ActionConstants.Q1_THIRD_ROLE_NAME + "=");
                sb.append(thirdAppRoleName);
                sb.append(";");
            }

            // Login and register flags are written only when true, so a false value is shown by
            // the key's absence.
            if (params.isThirdAppLoginSuccess()) {
                sb.append(ActionConstants.Q1_THIRD_LOGIN_SUCCESS + "=");
                sb.append(true);
                sb.append(";");
            }

            if (params.isThirdAppRegisterSuccess()) {
                sb.append(ActionConstants.Q1_THIRD_REGISTER_SUCCESS + "=");
                sb.append(true);
                sb.append(";");
            }

            int thirdLevel = params.getThirdAppLevel();
            sb.append(ActionConstants.Q1_THIRD_LOGIN_LEVEL + "=");
            sb.append(thirdLevel);
            sb.append(";");

        }

        // A missing user id triggers a nested reportError report; reportError matches none of
        // these checks, so the recursion stops after one level, and it is queued before the
        // current record.
        if (
                (isSameIgnoreCase(action, "sdkRegister") || isSameIgnoreCase(action, "sdkLogin")
                        || isSameIgnoreCase(action, "realNameBegin") || isSameIgnoreCase(action, "userLogin"))
                        && TextUtils.isEmpty(Q1Utils.getUserId())
        ) {

            onReport(new EventParams.Builder()
                    .action("reportError")
                    .extra("msg=" + action + "缺失userId" + ";")
                    .build());
        }

        if (isSameIgnoreCase(action, "selectServer")
                && GameDataManager.getInstance().getServerId() <= 0
        ) {

            onReport(new EventParams.Builder()
                    .action("reportError")
                    .extra("msg=" + action + "缺失serverId" + ";")
                    .build());
        }

        // Collects every missing payment identifier into one message; example: with no user id and
        // no order number the extra becomes "msg=payBegin缺失userId,orderId;".
        if (isSameIgnoreCase(action, "payBegin")) {
            SpannableStringBuilder sb1 = new SpannableStringBuilder();
            if (TextUtils.isEmpty(Q1Utils.getUserId())) {
                sb1.append(action + "缺失");
                sb1.append("userId");
            }

            if (TextUtils.isEmpty(GameDataManager.getInstance().getRoleId())) {
                if (TextUtils.isEmpty(sb1)) {
                    sb1.append(action + "缺失");
                } else {
                    sb1.append(",");
                }
                sb1.append("roleId");
            }

            if (TextUtils.isEmpty(params.getOrderNo())) {
                if (TextUtils.isEmpty(sb1)) {
                    sb1.append(action + "缺失");
                } else {
                    sb1.append(",");
                }
                sb1.append("orderId");
            }

            if (!TextUtils.isEmpty(sb1)) {

                onReport(new EventParams.Builder()
                        .action("reportError")
                        .extra("msg=" + sb1 + ";")
                        .build());
            }
        }


        // These actions need both a user id and a role id; a missing one is reported the same way
        // as for payBegin.
        if (isSameIgnoreCase(action, "create")
                || isSameIgnoreCase(action, "login")
                || isSameIgnoreCase(action, "loginError")
                || isSameIgnoreCase(action, "logout")
                || isSameIgnoreCase(action, "offline")
                || isSameIgnoreCase(action, "upgrade")
                || isSameIgnoreCase(action, "payEnd")
                || isSameIgnoreCase(action, "payError")
                || isSameIgnoreCase(action, "payCancel")
                || isSameIgnoreCase(action, "configDecryptError")
                || isSameIgnoreCase(action, "getConfigError")
                || isSameIgnoreCase(action, "selectActor")
        ) {
            SpannableStringBuilder sb1 = new SpannableStringBuilder();
            if (TextUtils.isEmpty(Q1Utils.getUserId())) {
                sb1.append(action + "缺失");
                sb1.append("userId");
            }

            // This reads the role id already placed in repParams, taken before the logout/offline
            // reset above has run.
            if (TextUtils.isEmpty((String) repParams.get("ActorID"))) {
                if (TextUtils.isEmpty(sb1)) {
                    sb1.append(action + "缺失");
                } else {
                    sb1.append(",");
                }
                sb1.append("roleId");

            }

            // Nothing is reported when both identifiers are present, since the builder is then
            // still empty.
            if (!TextUtils.isEmpty(sb1)) {
                onReport(new EventParams.Builder()
                        .action("reportError")
                        .extra("msg=" + sb1 + ";")
                        .build());

            }
        }

        //非SDK内部事件标记为来自游戏
        String fromGame = "";
        // Marks the record as coming from the game unless the action is an SDK-internal one; two
        // config errors match without regard to case, the rest only exactly.
        if (!isEqualNonEmpty(action, "sdkLogin")
                && !isEqualNonEmpty(action, "sdkLoginError")
                && !isEqualNonEmpty(action, "simulatorLoginError")
                && !isEqualNonEmpty(action, "payBegin")
                && !isEqualNonEmpty(action, "payEnd")
                && !isEqualNonEmpty(action, "onlineTime")
                && !isEqualNonEmpty(action, "payCancel")
                && !isEqualNonEmpty(action, "payError")
                && !isEqualNonEmpty(action, "sdkRegister")
                && !isEqualNonEmpty(action, "realNameBegin")
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_REGISTER)
                && !isEqualNonEmpty(action, "httpError")
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_LOGIN)
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_CREATE_ROLE)
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_LEVEL_UP)
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_PURCHASE)
                && !isEqualNonEmpty(action, ActionConstants.Q1_THIRD_USER_UNIQUE_ID)
                && !isEqualNonEmpty(action, "reportError")

                && !isEqualNonEmpty(action, "appletLogin")
                && !isSameIgnoreCase(action, "configDecryptError")
                && !isSameIgnoreCase(action, "getConfigError")
                && !isEqualNonEmpty(action, "registerLoginError")
                && !isEqualNonEmpty(action, "realnameAuthenError")

        ) {
            fromGame = "fromGame=1;";
        }

        // Final extras order: fromGame, then third-party fields, then the caller's extra text.
        StringBuilder sb2 = new StringBuilder();
        Q1LogUtils.d("trackStartEvent fromGame:" + fromGame);
        if (!TextUtils.isEmpty(fromGame)) {
            sb2.append(fromGame);
        }
        Q1LogUtils.d("trackStartEvent adinfo:" + sb.toString());
        if (!TextUtils.isEmpty(sb)) {
            sb2.append(sb);
        }

        // Ensures the caller's extra ends with ";" before addExtInfo splits it; example: "a=1"
        // becomes "a=1;" and "a=1;" is left unchanged.
        if (!TextUtils.isEmpty(params.getExtra())) {
            String extraEnd = params.getExtra().substring(params.getExtra().length() - 1);
            if (!TextUtils.isEmpty(extraEnd) && !extraEnd.equals(";")) {
                Q1LogUtils.d("trackStartEvent ext:" + extraEnd);
                sb2.append(params.getExtra() + ";");
            } else {
                sb2.append(params.getExtra());
            }
        }
        Q1LogUtils.d("trackStartEvent action:" + action + ",rep:" + params.getExtra());

        addExtInfo(repParams, sb2.toString());


        // Sign is computed after ExtInfo is added, but loginSign does not hash ExtInfo, action or
        // the role name fields.
        repParams.put("Sign", loginSign(repParams));
        sendAppData(ApiRouter.Endpoint.LOG_LOGIN, repParams);

    }

    /**
     * Exact, case-sensitive comparison that returns false when either side is null or empty.
     */
    private boolean isEqualNonEmpty(String s, String b) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(b)) {
            return false;
        }
        return s.equals(b);
    }

    /**
     * Builds the login-log signature from seven map values and the app log key joined by "_" in a
     * fixed order and hashed with MD5; ServerID and LoginTime must already be set.
     */
    private static String loginSign(Map<String, Object> repParams) {
        String appLogKey = Q1Utils.appLogKey();

        return DigestUtils.getMD5(TextUtils.join(
                "_", new Object[]{repParams.get("APPID"),
                        repParams.get("MAC"), repParams.get("UUID"),
                        repParams.get("RADID"), repParams.get("RSID"), repParams.get("LoginTime"),
                        repParams.get("ServerID"), appLogKey
                }
        ));
    }

    /**
     * Passing null means putExtJson adds nothing, so ExtInfo holds only the fixed SDK and device
     * fields.
     */
    private void addDefaultExtInfo(Map<String, Object> repParams) {
        addExtInfo(repParams, null);
    }


    /**
     * Sends an SDK data-log record to the login log with the same role fields and signature as
     * onReport, but without action side effects, identifier checks, fromGame marking or ";"
     * normalization of the extra, and even when the action is empty.
     */
    @Override
    public void onEventSent(EventParams params) {
        String action = params.getAction();
        Map<String, Object> repParams = buildRoleParams(GameDataManager.getInstance().getServerId(), GameDataManager.getInstance().getServerName(),
                GameDataManager.getInstance().getRoleId(), GameDataManager.getInstance().getRoleName(), GameDataManager.getInstance().getRoleLevel(),
                Q1Utils.getUserId(), action, params.getExtra());
        // TypeName tags this record as an SDK data log within the shared login-log endpoint.
        repParams.put("TypeName", "SdkDataLog");
        addExtInfo(repParams, params.getExtra());
        repParams.put("Sign", loginSign(repParams));
        sendAppData(ApiRouter.Endpoint.LOG_LOGIN, repParams);
    }


}
