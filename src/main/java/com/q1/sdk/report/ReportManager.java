/*
 * Routes SDK reporting. Most event methods build or relabel an EventParams and send it down one of
 * two paths: dispatch hands it straight to the EventReporter sink's onEvent, while track first
 * lets GameDataManager cache role data for login, create and upgrade, then calls onReport. The
 * listener-wide methods fan a call out to every reporter built by initWithConfigs, whereas
 * setAttribute, setStringAttribute and loginInternal reach only activeListener, the first one.
 * init or initWithConfigs must run before listener calls have any effect and before any login
 * notification. The WhenReady variants poll in the background until Q1Sdk reports it is
 * initialized.
 */
package com.q1.sdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.thread.bolts.Task;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.analytics.thinking.EventReporter;
import com.q1.sdk.analytics.thinking.ThinkingDataReporter;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 上报数据管理
 */
public class ReportManager {

    /**
     * Listeners that receive broadcast calls. initWithConfigs replaces the contents with one
     * reporter per config.
     */
    private final List<SdkListener> listeners = new ArrayList<>();
    /**
     * Every dispatch, track and trackEvent call goes through this one sink, which exists from
     * construction and does not depend on init or on the listener list.
     */
    private final EventSink eventSink = new EventReporter();
    /**
     * The first reporter made by initWithConfigs; it alone receives login IDs and the
     * single-listener attribute calls. It is null until initialization, and reset does not clear
     * it.
     */
    private SdkListener activeListener;
    /**
     * Stored by initWithConfigs even when the config list is empty; reset sets it back to null.
     */
    private Context context;

    private static ReportManager instance;

    private ReportManager() {
    }

    /**
     * Creates the instance on the first call, locking on the class only while it is still null.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the ID given to activeListener.onLogin: the event's login ID, or, when that is null
     * or empty, a composite of the app ID, the literal 100 and the cached role ID. Example: app ID
     * 123 and role ID r9 give 123_100_r9; with no cached role the result is 123_100_ with a
     * trailing underscore.
     */
    private void loginInternal(EventParams eventParams) {
        String tmpId = eventParams.getLoginId();
        if (TextUtils.isEmpty(eventParams.getLoginId())) {
            String pid = Q1MetaUtils.appId();
            tmpId = pid + "_" + "100" + "_" + GameDataManager.getInstance().getRoleId();
        }
        Q1LogUtils.d("loginInternal:" + tmpId);
        this.activeListener.onLogin(tmpId);

    }

    /**
     * Forwards to every listener; before initWithConfigs has filled the list this does nothing.
     */
    public void setIntValue(int value) {

        for (SdkListener listener : listeners) {
            listener.onIntValue(value);

        }
    }

    public void setLongValue(long value) {

        for (SdkListener listener : listeners) {
            listener.onLongValue(value);

        }
    }

    /**
     * Builds a single config from the metadata app ID and the URL held by Q1Sdk, so exactly one
     * reporter is created and it becomes activeListener.
     */
    public void init(Context context) {
        List<TrackingConfig> configs = new ArrayList<>();
        TrackingConfig config = new TrackingConfig();
        config.appId = Q1MetaUtils.thinkingAppId();
        config.url = Q1Sdk.getInstance().getThinkUrl();
        Q1LogUtils.d("init thinkUrl:" + config.url);
        configs.add(config);
        // 初始化
        initWithConfigs(context, configs);
    }

    /**
     * Keeps the context, then returns early on null or empty configs, leaving any earlier
     * listeners in place. Otherwise it rebuilds the list: index 0 is a new activeListener and each
     * further config gets its own reporter, so listener i is initialized with config i. Example:
     * three configs give three reporters, and only the first receives onLogin and the
     * single-listener attribute calls.
     */
    public void initWithConfigs(Context context, List<TrackingConfig> configs) {
        this.context = context;
        if (null == configs || configs.size() == 0) {
            return;
        }
        listeners.clear();
        this.activeListener = new ThinkingDataReporter();
        this.listeners.add(this.activeListener);
        int size = configs.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                this.listeners.add(new ThinkingDataReporter());
            }
            this.listeners.get(i).init(this.context, configs.get(i));
        }
    }

    /**
     * Goes straight to the sink's onEvent without touching the cached role snapshot, unlike track.
     */
    public void dispatch(EventParams params) {
        eventSink.onEvent(params);
    }

    public void reportUpdateError(String extra) {
        EventParams params = new EventParams.Builder().action("updateError").extra(extra).build();
        // The update-error constant is recorded through ReportHelper before the event itself is
        // dispatched.
        ReportHelper.report(ReportConstants.Q1_UPDATE_ERROR);
        dispatch(params);
    }

    /**
     * 实名认证失败上报
     */
    public void reportRealnameError(String message, int errorCode) {
        Q1LogUtils.i("Report.trackAuthenticationError() 实名认证失败上报:" + message);
        EventParams eventParams = new EventParams.Builder().action("realnameAuthenError")
                .extra("message=" + message + ";errorCode=" + errorCode + ";")
                .build();
        // Sent through track, but realnameAuthenError is not a caching action, so the snapshot is
        // untouched.
        track(eventParams);
    }

    /**
     * 注册、登录失败事件上报
     */
    public void reportRegisterLoginError(String message, int errorCode, int loginType) {
        Q1LogUtils.i("Report.trackRegisterLoginError() 注册、登录失败事件上报:" + message);
        // Remaps login-type codes before reporting: 5 and 6 become 2, 7 becomes 6 and 8 becomes 7;
        // every other value passes through unchanged. Example: loginType 7 is reported as
        // loginType=6.
        switch (loginType) {
            case 5:
            case 6:
                loginType = 2;
                break;
            case 7:
                loginType = 6;
                break;
            case 8:
                loginType = 7;
                break;
        }
        // The extra is a semicolon-terminated key=value list, for example
        // message=timeout;errorCode=3;loginType=2;
        EventParams eventParams = new EventParams.Builder().action("registerLoginError")
                .extra("message=" + message + ";" + "errorCode=" + errorCode + ";" + "loginType=" + loginType + ";")
                .build();
        track(eventParams);
    }

    /**
     * 登录成功事件上报: the account goes to this device's log-in history, then the log-in is logged.
     */
    public void reportLogin(String userName, String password, int loginType, UserInfo userInfo) {
        // The account is saved before the event; the empty sdkLogin event that follows is not a
        // caching action, so the role snapshot stays as it was.
        SdkManager.getAccountManager().saveLoginType(userName, password, loginType, userInfo);
        sdkLogin(new EventParams.Builder().build());
    }

    /**
     * Http错误上报
     */
    public void reportHttpError(String errorMsg, int errorCode, String urlStr) {
        StringBuilder builder = new StringBuilder();
        // Keys appear in the order errorMsg, urlStr, errorCode, each value followed by a
        // semicolon.
        builder.append("errorMsg=").append(errorMsg).append(";").append("urlStr=").append(urlStr).append(";").append("errorCode=").append(errorCode).append(";");
        EventParams eventParams = new EventParams.Builder().action("httpError")
                .extra(builder.toString())
                .build();
        Q1LogUtils.d("trackHttpError extra:" + builder.toString());
        this.track(eventParams);
    }

    public void setLongAttributeAll(String key, long value) {
        for (SdkListener listener : listeners) {
            listener.setLongAttribute(key, value);
        }
    }

    /**
     * Only activeListener receives this; before initialization it is silently skipped.
     */
    public void setAttribute(String key, Object value) {
        if (null != this.activeListener) {
            this.activeListener.setCommonAttribute(key, value);
        }
    }

    /**
     * Sent to activeListener alone with the global flag cleared; compare setGlobalStringAttribute.
     */
    public void setStringAttribute(String key, String value) {
        if (null != this.activeListener) {
            this.activeListener.setStringAttribute(key, value, false);
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Calls each listener's onIntEvent, whereas setIntValue calls onIntValue.
     */
    public void setIntValueAll(int value) {
        for (SdkListener listener : listeners) {
            listener.onIntEvent(value);
        }
    }

    /**
     * track事件上报
     */
    public void track(final EventParams params) {
        // Login, create and upgrade refresh GameDataManager before the sink sees the event, so
        // anything that reads the snapshot while handling it already sees this event's values.
        if (GameDataManager.getInstance().isValidAction(params.getAction())) {
            GameDataManager.getInstance().save(params);
        }

        this.eventSink.onReport(params);
    }

    public void reportUpdateBegin(String extra) {
        EventParams params = new EventParams.Builder().action("updateBegin").extra(extra).build();
        // The begin constant is recorded through ReportHelper before the event is dispatched.
        ReportHelper.report(ReportConstants.Q1_UPDATE_BEGIN);
        dispatch(params);
    }

    /**
     * 配置接口错误事件上报
     */
    public void reportConfigError(String message, int errorCode) {
        Q1LogUtils.i("Report.trackConfigError() 配置接口请求失败");
        EventParams eventParams = new EventParams.Builder().action("getConfigError")
                .extra("message=" + message + ";" + "errorCode=" + errorCode + ";")
                .build();
        track(eventParams);
    }

    public void setCommonAttribute(String key, Object value) {
        for (SdkListener listener : listeners) {
            listener.setCommonAttribute(key, value);
        }
    }

    /**
     * Every listener gets the value with the global flag set, unlike setStringAttribute, which
     * reaches only activeListener with it cleared.
     */
    public void setGlobalStringAttribute(String key, String value) {
        for (SdkListener listener : listeners) {
            listener.setStringAttribute(key, value, true);
        }
    }

    public void reportPrivacyAgree() {
        EventParams params = new EventParams.Builder().action("privacyAgree").build();
        dispatch(params);
    }

    /**
     * Same caching rule as track, but the event goes to the sink's onEventSent instead of
     * onReport.
     */
    public void trackEvent(final EventParams params) {
        if (GameDataManager.getInstance().isValidAction(params.getAction())) {
            GameDataManager.getInstance().save(params);
        }

        this.eventSink.onEventSent(params);
    }

    public void reportUpdateEnd(String extra) {
        EventParams params = new EventParams.Builder().action("updateEnd").extra(extra).build();
        // The end constant is recorded through ReportHelper before the event is dispatched.
        ReportHelper.report(ReportConstants.Q1_UPDATE_END);
        dispatch(params);
    }

    public void setOnceAttribute(String key, Object value) {
        for (SdkListener listener : listeners) {
            listener.setOnceAttribute(key, value);
        }
    }

    public void putAttribute(String key, String value) {
        for (SdkListener listener : listeners) {
            listener.putAttribute(key, value);
        }
    }

    public void reportSendUserInfo() {
        EventParams params = new EventParams.Builder().action("q1ads_send_userinfo").build();
        dispatch(params);
    }

    public void beginLogin(EventParams params) {
        // Overwrites the caller's action in place, so the passed object still carries loginBegin
        // after the call; the same holds for each method below that takes params.
        params.setAction("loginBegin");
        track(params);
    }

    public void reportOpenSdkError(String extra) {
        EventParams params = new EventParams.Builder().action("openSdkError").extra(extra).build();
        dispatch(params);
    }

    /**
     * 配置接口成功事件上报
     */
    public void reportConfigSuccess(String configName, String configId) {
        EventParams eventParams = new EventParams.Builder().action("getConfigSuc")
                .extra("configName=" + configName + ";" + "configId=" + configId + ";")
                .build();
        dispatch(eventParams);
    }

    public void reportReceiveUserInfo() {
        EventParams params = new EventParams.Builder().action("q1ads_receive_userinfo").build();
        dispatch(params);
    }

    public void sdkLogin(EventParams params) {
        // sdkLogin is not a caching action, so track leaves the role snapshot alone.
        params.setAction("sdkLogin");
        track(params);
    }

    public void notifyNotice(String notice) {
        for (SdkListener listener : listeners) {
            listener.onNotice(notice);
        }
    }

    public void reportSessionLogin() {
        EventParams params = new EventParams.Builder().action("q1ads_session_login").build();
        dispatch(params);
    }

    public void sdkLoginError(EventParams params) {
        params.setAction("sdkLoginError");
        // The failure is also recorded through ReportHelper before the event is tracked.
        ReportHelper.report(ReportConstants.Q1_LOGIN_ERROR);
        track(params);
    }

    public void notifyError(String message) {
        for (SdkListener listener : listeners) {
            listener.onError(message);
        }
    }

    public void reportBindServiceSuccess() {
        EventParams params = new EventParams.Builder().action("q1ads_bind_service_suc").build();
        dispatch(params);
    }

    public void simulatorLoginError(EventParams params) {
        params.setAction("simulatorLoginError");
        // The simulator failure is recorded through ReportHelper before the event is tracked.
        ReportHelper.report(ReportConstants.Q1_SIMULATOR_LOGIN_ERROR);
        track(params);
    }

    public void notifyUpdateBegin(String message) {
        for (SdkListener listener : listeners) {
            listener.onUpdateBegin(message);
        }
    }

    public void reportPrivacyNotAgree() {
        EventParams params = new EventParams.Builder().action("privacyNotAgree").build();
        dispatch(params);
    }

    public void upgrade(EventParams params) {
        // A caching action: track copies this event's role, server and level fields into
        // GameDataManager.
        params.setAction("upgrade");
        track(params);
    }

    public void notifyUpdateEnd(String message) {
        for (SdkListener listener : listeners) {
            listener.onUpdateEnd(message);
        }
    }

    public void reportRealNameBegin() {
        // Carries the user ID from Q1Utils, which most events built here leave unset.
        EventParams params = new EventParams.Builder().action("realNameBegin").userId(Q1Utils.getUserId()).build();
        track(params);
    }

    public void login(EventParams params) {
        // A caching action, so every role field in the snapshot is replaced with this event's
        // values.
        params.setAction("login");
        track(params);
    }

    /**
     * Dispatches a lifecycle event first, then forwards onResume to every listener.
     */
    public void onResume() {
        EventParams params = new EventParams.Builder().action("onResume").build();
        dispatch(params);

        for (SdkListener listener : listeners) {
            listener.onResume();
        }
    }

    public void logout(EventParams params) {
        params.setAction("logout");
        track(params);
    }

    /**
     * Dispatches the event, records the first-device constant, notifies listeners, then updates
     * the persisted start count and reports device and product identifiers.
     */
    public void onCreate() {
        EventParams params = new EventParams.Builder().action("onCreate").build();
        dispatch(params);
        ReportHelper.reportValue(ReportConstants.Q1_FIRST_DEVICE_ADD, null);

        for (SdkListener listener : listeners) {
            listener.onCreate();
        }

        // 统计游戏启动次数
        ReportSpUtils.saveFirst(0);
        // The stored start count is read, incremented and written back, then read again for the
        // report: a stored 4 is saved as 5, and 5 is sent as startNum.
        ReportSpUtils.saveStartNum(ReportSpUtils.getStartNum() + 1);
        ReportHelper.reportWithParams(ReportConstants.Q1_GAME_START, ReportParamsBuilder.build("startNum", ReportSpUtils.getStartNum()));
        ReportHelper.reportValue(ReportConstants.DEVICE_ID, Q1Utils.uuid());
        ReportHelper.reportValue(ReportConstants.PID, Q1MetaUtils.pid());
    }

    public void create(EventParams params) {
        // A caching action, so the new role's fields replace the snapshot.
        params.setAction("create");
        track(params);
    }

    public void onPause() {
        // Dispatches a lifecycle event first, then forwards onPause to every listener.
        EventParams params = new EventParams.Builder().action("onPause").build();
        dispatch(params);

        for (SdkListener listener : listeners) {
            listener.onPause();
        }
    }

    public void loginError(EventParams params) {
        params.setAction("loginError");
        track(params);
    }

    public void reportAdCheck() {
        EventParams params = new EventParams.Builder().action("adCheck").build();
        dispatch(params);
    }

    public void selectServer(EventParams params) {
        // Tracked without caching, because selectServer is not in GameDataManager's action list.
        params.setAction("selectServer");
        track(params);
    }

    public void reportOpenSdk() {
        EventParams params = new EventParams.Builder().action("openSdk").build();
        dispatch(params);
    }

    public void userLogin(EventParams params) {
        params.setAction("userLogin");
        track(params);
    }

    /**
     * 配置接口获取失败或者解密失败事件上报
     */
    public void reportConfigDecryptError() {
        Q1LogUtils.i("Report.trackConfigDecryptError() 配置接口获取失败或者解密失败:");
        EventParams eventParams = new EventParams.Builder().action("configDecryptError")
                .build();
        track(eventParams);
    }

    public void userLoginError(EventParams params) {
        params.setAction("userLoginError");
        track(params);
    }

    public void onStart() {
        EventParams params = new EventParams.Builder().action("onStart").build();
        dispatch(params);

    }

    public void payBegin(EventParams params) {
        params.setAction("payBegin");
        track(params);
    }

    public void onStop() {

    }

    public void payEnd(EventParams params) {
        params.setAction("payEnd");
        track(params);
    }

    public void onDestroy() {

    }

    public void payCancel(EventParams params) {
        params.setAction("payCancel");
        track(params);
    }

    /**
     * Clears the context and listener list, so broadcast calls do nothing until initWithConfigs
     * runs again, while activeListener still holds the last first reporter.
     */
    public void reset() {
        this.context = null;
        this.listeners.clear();
    }

    public void payError(EventParams params) {
        params.setAction("payError");
        track(params);
    }

    public void onChangeUuid() {
        EventParams params = new EventParams.Builder().action("onChangeUuid").build();
        dispatch(params);
    }

    public void sendOutGameEvent(EventParams params) {
        // Hands the event to Q1Sdk under the out-game key instead of sending it to the sink.
        Q1Sdk.getInstance().putExtra(CommConstants.U8_OUT_GAME, params);
    }

    public void notifyUserInfo() {
        for (SdkListener listener : listeners) {
            listener.onUserInfo();
        }
    }

    public void notifyLogin(EventParams params) {
        // The login ID goes to activeListener first; then every listener, the active one included,
        // receives the full event.
        loginInternal(params);
        for (SdkListener listener : listeners) {
            listener.onLoginRequest(params);
        }
    }

    public void notifyLogout() {

        // Sends a null value under the logout key to all listeners as a global attribute before
        // their onLogout runs.
        setGlobalStringAttribute(ReportConstants.Q1_LOGOUT, null);

        for (SdkListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void notifyLoginSuccess(EventParams params) {
        loginInternal(params);
        for (SdkListener listener : listeners) {
            listener.onLoginSuccess(params);
        }
    }

    /**
     * Tracks at once when Q1Sdk is initialized; otherwise a background task checks once a second
     * and tracks as soon as initialization completes. The counter allows 121 sleeps, for retries 0
     * through 120, before giving up after roughly two minutes, and the event is then dropped
     * without notice.
     */
    public void trackWhenReady(EventParams params) {
        Log.d("Q1SDK", "sdk is init suc:" + Q1Sdk.getInstance().isInitialized());
        if (Q1Sdk.getInstance().isInitialized()) {
            track(params);
            return;
        }
        // SDK 尚未初始化完成, 在后台线程中每秒检查一次, 超过重试次数后放弃
        Task.callInBackground(new Callable() {
            // Each call creates its own task, so every waiting event keeps its own count.
            int retries = 0;

            @Override
            public Object call() throws Exception {
                return waitForInit();
            }

            private Void waitForInit() throws Exception {
                while (!Q1Sdk.getInstance().isInitialized()) {
                    if (retries > 120) {
                        return null;
                    }
                    retries++;
                    Thread.sleep(1000);
                }
                track(params);
                return null;
            }
        });
    }

    /**
     * Waits the same way as trackWhenReady, but the event goes to dispatch and so never touches
     * the role snapshot.
     */
    public void dispatchWhenReady(EventParams params) {
        Log.d("Q1SDK", "sdk is init suc:" + Q1Sdk.getInstance().isInitialized());
        if (Q1Sdk.getInstance().isInitialized()) {
            dispatch(params);
            return;
        }
        // SDK 尚未初始化完成, 在后台线程中每秒检查一次, 超过重试次数后放弃
        Task.callInBackground(new Callable() {
            int retries = 0;

            @Override
            public Object call() throws Exception {
                return waitForInit();
            }

            private Void waitForInit() throws Exception {
                while (!Q1Sdk.getInstance().isInitialized()) {
                    if (retries > 120) {
                        return null;
                    }
                    retries++;
                    Thread.sleep(1000);
                }
                dispatch(params);
                return null;
            }
        });
    }
}
