/*
 * A singleton that keeps the game's activity, application, SdkConfig and a string-keyed extras
 * map, and passes most calls on to SdkManager's navigator, ReportManager, PushHelper or a service.
 * init must come first: it sets up reporting, push and the network receiver, and sets up the
 * advertiser and device ids at once if privacy was agreed before. It then starts the config fetch,
 * which retries on the main-thread handler until it succeeds. Success sets configReady before the
 * game's onGetConfigCallback runs. release() cancels the retry, unregisters the receiver and drops
 * the activity, and a null activity also blocks later retries, red-packet pages and the floating
 * ball.
 */
package com.q1.sdk.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.q1.common.AndroidLibrary;
import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.common.util.HttpUtils;
import com.q1.common.util.MetaUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.Advertiser;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.ClickCallback;
import com.q1.sdk.callback.H5Callback;
import com.q1.sdk.callback.IQ1Callback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.StateCallback;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.ImageStatusResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.SdkTypeEnum;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AddictionManager;
import com.q1.sdk.helper.ConfigHelper;
import com.q1.sdk.helper.PushHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.datasource.ContextHolder;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.network.ApiRouter;
import com.q1.sdk.provider.Q1InitProvider;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.service.net.NetStateChangeReceiver;
import com.q1.sdk.ui.PrePermissionDialog;
import com.q1.sdk.utils.ImageUtil;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.web.Q1H5SDK;
import com.q1.sdk.web.constant.H5GameCommConstants;
import com.q1.sdk.webview.GamesWebActivity;
import com.q1.sdk.webview.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's controller behind Q1PlatformSDK: holds the game's activity and application, the
 * SdkConfig, the start-up flags and the extras, and hands each call to the class that does the
 * work. Its method names follow the old API, not the public one: login() is runStartupTasks(),
 * logout() resetSession(), switchAccount() resetPrivacy(), and so on.
 */
public class Q1Sdk implements ContextHolder {
    /**
     * Returned unchanged by getSdkVersion.
     */
    private static final String SDK_VERSION = "2.12.7-ysj-ui3";
    /**
     * Delay between a failed config fetch and the next try. There is no limit on the number of
     * tries; only a null activity or the meta-data switch stops them.
     */
    private static final long CONFIG_RETRY_MS = 3000;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile Q1Sdk instance;
    /**
     * Bound to the main looper and used only for config retries, so removeCallbacks(configRetry)
     * can cancel a waiting retry.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init or setActivity and cleared by clear() and release(); several features check it
     * for null before they show anything.
     */
    private Activity activity;
    /**
     * Taken from the activity when one is set, or else filled lazily from Q1InitProvider's context
     * in getApplication.
     */
    private Application application;
    private SdkConfig sdkConfig;
    /**
     * -1 means the game never called setEnvironment; any other value overrides the config's
     * environment at init.
     */
    private int environment = -1;
    /**
     * Starts as MAIN; isChannelSdk is also true when the manifest marks the build as a channel
     * build.
     */
    private SdkTypeEnum sdkType = SdkTypeEnum.MAIN;
    /**
     * Set at the end of init, once the config fetch has started but not finished, so it does not
     * mean the config has arrived.
     */
    private boolean initialized;
    /**
     * Set to true only on the main thread after a successful fetch; nothing in this class sets it
     * back to false.
     */
    private boolean configReady;
    private boolean resumed;
    /**
     * False until checkSimulator runs, and then keeps that call's result.
     */
    private boolean simulator;
    /**
     * Only stored here; callers set and read it.
     */
    private boolean loginPending;
    /**
     * Read by CallbackManager when the user taps recharge; while it is null those taps are only
     * logged.
     */
    private ClickCallback clickCallback;
    /**
     * The one retry waiting to run, if any; a new failure first removes the old one so that two
     * retries never wait at once.
     */
    private Runnable configRetry;
    /**
     * containsKey in getExtra lets a stored null come back as null rather than as the default.
     */
    private final Map<String, Object> extras = new HashMap<>();

    private Q1Sdk() {
    }

    public static Q1Sdk getInstance() {
        if (instance == null) {
            synchronized (Q1Sdk.class) {
                if (instance == null) {
                    instance = new Q1Sdk();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up from SdkManager on every call rather than cached.
     */
    private AccountNavigator navigator() {
        return SdkManager.getNavigator();
    }

    // ---- context

    @Override
    public Application getApplication() {
        // Before an activity is set, this falls back to the provider's context, but only if that
        // context is an Application instance; otherwise it stays null.
        if (application == null && Q1InitProvider.appContext instanceof Application) {
            application = (Application) Q1InitProvider.appContext;
        }
        return application;
    }

    public Context getAppContext() {
        Application app = getApplication();
        // When no Application is known yet, this returns the shared library's context instead, so
        // init-time helpers get a non-null Context.
        return app != null ? app : AndroidLibrary.getContext();
    }

    /** The game's current activity; null before init or setActivity, and after onDestroy. */
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Passing null drops the activity but keeps the last application.
        if (activity != null) {
            application = activity.getApplication();
        }
    }

    @Override
    public void clear() {
        // Only the activity is dropped; the application, config, flags and extras stay.
        activity = null;
    }

    // ---- start-up

    /**
     * Keeps the game's activity and config, starts the reporting, and asks the server for the app
     * settings. The game hears onGetConfigCallback once they are in place; until then
     * isConfigReady() is false. Until release() the network's changes are followed.
     */
    public void init(Activity activity, SdkConfig config) {
        // Runs first so that getApplication and getAppContext resolve through this activity in the
        // calls below.
        setActivity(activity);
        // A null config becomes a default SdkConfig, so getSdkConfig is non-null after init; it
        // has no game callback unless one was set on it, and results are then only logged.
        sdkConfig = config != null ? config : new SdkConfig();
        // An environment set before init wins over the one in the config.
        if (environment != -1) {
            sdkConfig.setEnvironment(environment);
        }
        // The stored-preferences and H5 setup come before the reporting, push and receiver setup,
        // and before the privacy check below.
        SpUtils.init(getAppContext());
        Q1H5SDK.init(getAppContext());
        ReportManager.getInstance().init(getAppContext());
        ReportManager.getInstance().onCreate();
        PushHelper.getInstance().init(getApplication());
        // Registered on each init; release() unregisters it.
        NetStateChangeReceiver.register(getAppContext());
        // Only when privacy was agreed in an earlier run are the advertiser channel and the device
        // ids set up here; otherwise this call does neither.
        if (!shouldCollectInfo()) {
            Advertiser.getInstance().initChannel(getApplication());
            initAfterAgree();
        }
        // Drops a retry left by an earlier init, so only one fetch chain retries.
        mainHandler.removeCallbacks(configRetry);
        // Starts at zero failures, so the first failure of this chain can show the network tip.
        fetchConfig(0);
        // Set as soon as the fetch has started; the config may still be in flight, and
        // isConfigReady tells the two states apart.
        initialized = true;
    }

    /**
     * A failure shows the network tip the first time and asks again a little later, until the
     * game's activity is released; one retry waits at a time, and a new start drops it. The
     * meta-data Q1_CLOSE_INIT_RETRY_DIALOG and Q1_CLOSE_INIT_RETRY turn those off.
     */
    private void fetchConfig(final int failures) {
        ConfigHelper.fetchConfig(new InnerCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ConfigEntity data, String msg) {
                // ConfigHelper stores a freshly fetched config only after this returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the game is called, so isConfigReady() is already
                        // true inside onGetConfigCallback.
                        configReady = true;
                        CallbackManager.getInstance().onGetConfigCallback();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Every failure is logged, including repeated ones from retries.
                Q1LogUtils.e("Q1Sdk: config not fetched, " + code + " " + msg);
                // The tip appears once per chain, on the attempt with failures 0, and only while
                // an activity is held. For example, the first failure shows it, while the retry
                // with failures 1 does not.
                if (activity != null && failures == 0 && !Q1MetaUtils.closeInitRetryDialog()) {
                    navigator().showNetworkTip();
                }
                // Retrying also needs an activity, so after release() an answer that fails late
                // schedules nothing.
                if (activity != null && !Q1MetaUtils.closeInitRetry()) {
                    mainHandler.removeCallbacks(configRetry);
                    configRetry = new Runnable() {
                        @Override
                        public void run() {
                            // Each retry counts one more failure; a success simply ends the chain,
                            // so the count needs no reset.
                            fetchConfig(failures + 1);
                        }
                    };
                    // Posting on mainHandler runs the retry on the main thread and lets init or
                    // release cancel it.
                    mainHandler.postDelayed(configRetry, CONFIG_RETRY_MS);
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Before init, the value is kept and applied there; after init, it changes the live config at
     * once.
     */
    public void setEnvironment(int environment) {
        this.environment = environment;
        if (sdkConfig != null) {
            sdkConfig.setEnvironment(environment);
        }
    }

    public int environment() {
        // Before init, the manifest value is used and clamped at 0; for example, a meta-data value
        // of -1 gives 0.
        return sdkConfig != null ? sdkConfig.getEnvironment() : Math.max(Q1MetaUtils.getEnvironment(), 0);
    }

    /** Environment 4, the test servers. */
    public boolean isTestEnvironment() {
        return environment() == 4;
    }

    public void setSdkType(SdkTypeEnum type) {
        sdkType = type;
    }

    public boolean isChannelSdk() {
        // Either the type set by the game or the manifest flag makes this true.
        return sdkType == SdkTypeEnum.CHANNEL || Q1MetaUtils.getIsChannel();
    }

    /** A pid set by the game; -1 while unset (the manifest's Q1_Pid is used). */
    public int getPid() {
        return -1;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getCompany() {
        // Read from the manifest's Q1_COMPANY meta-data, with an empty string when it is absent.
        return MetaUtils.getString("Q1_COMPANY", "");
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAndroidId() {
        return SdkManager.getDeviceIdProvider().getAndroidId();
    }

    public String getThinkUrl() {
        // Prefixes the login config's domain with a data subdomain over https.
        return "https://data." + SdkManager.getLoginConfig().getDomain();
    }

    public Q1Configuration getConfiguration() {
        // A new Q1Configuration is built on each call; nothing is cached.
        return new Q1Configuration();
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key, Object defValue) {
        return extras.containsKey(key) ? extras.get(key) : defValue;
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    // ---- privacy

    /** True while the user has not agreed to the privacy policy: no device data may be read. */
    public boolean shouldCollectInfo() {
        // Reads the same stored flag as shouldShowPrivacyPolicy, so the two always agree.
        return !Q1SpUtils.hasAgreePrivacyPolicy();
    }

    public boolean shouldShowPrivacyPolicy() {
        return !Q1SpUtils.hasAgreePrivacyPolicy();
    }

    public boolean shouldShowChannelPolicy() {
        // Read from stored preferences each time; nothing is cached here.
        return Q1SpUtils.shouldShowChannelPrivacyPolicy();
    }

    public void showPrivacyPolicy(PrivacyPolicyCallback callback) {
        navigator().showPrivacyPolicy(callback);
    }

    public void showPrivacyDialog(PrivacyPolicyCallback callback) {
        navigator().showChannelPrivacyPolicy(callback);
    }

    public void reportChannel() {
        ReportManager.getInstance().reportOpenSdk();
    }

    /** What waits for the privacy agreement: reading the device's ids. */
    public void initAfterAgree() {
        SdkManager.getDeviceIdProvider().collectDeviceInfo();
    }

    public void openUserAgreement() {
        // Makes the same navigator call as showPrivacyPolicyView(1).
        navigator().showAgreement(1, 0);
    }

    public void showPrivacyPolicyView(int type) {
        navigator().showAgreement(type, 0);
    }

    // ---- log-in and session

    public void runStartupTasks() {
        navigator().showLoginFlow();
    }

    /** Log-out. */
    public void resetSession() {
        // Stops the anti-addiction schedule, clears the login session, closes the SDK's dialogs
        // and hides the ball, in that order.
        AddictionManager.getInstance().stopSchedule();
        SdkManager.getLoginSession().clear();
        navigator().dismissAllDialogs();
        removeFloatingBall();
    }

    /** Switch account: the policy box is to be ticked again and the log-in starts afresh. */
    public void resetPrivacy() {
        // Clears the stored policy flag first, so the login flow shown below asks for agreement
        // again.
        Q1SpUtils.savePolicy(false);
        resetSession();
        // The game is told about the switch after the session is cleared and before the new login
        // flow appears.
        CallbackManager.getInstance().onSwitchAccountCallback();
        navigator().showLoginFlow();
    }

    /** First step of every successful log-in: the extras of the previous session go. */
    public void clearSession() {
        // Only these two keys are removed; every other extra survives into the next session.
        extras.remove("account");
        extras.remove("freeParams");
    }

    private UserInfo user() {
        return SdkManager.getLoginSession().getUserInfo();
    }

    public boolean isVisitor() {
        UserInfo user = user();
        // False when nobody is logged in.
        return user != null && user.isVisitor();
    }

    public int getRealNameStatus() {
        UserInfo user = user();
        // 0 when nobody is logged in.
        return user != null ? user.getReadNameStatus() : 0;
    }

    public void visitorUpgrade() {
        navigator().showVisitorUpgrade(PageFrom.PAGE_FROM_GAME);
    }

    public boolean isCertificationRequired() {
        return SdkManager.getLoginConfig().needAuthentication();
    }

    public int getOnlineSeconds() {
        return SdkManager.getLoginConfig().getAuthMode();
    }

    public void setLoginPending(boolean pending) {
        loginPending = pending;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /** Nothing reads it: whether a log-in succeeded is the session's. */
    public void setLoginSucceeded(boolean succeeded) {
    }

    // ---- simulator

    public void checkSimulator() {
        // Joins four build fields, lowercases them and looks for any of the listed substrings; for
        // example, a fingerprint containing "generic" marks the device as a simulator.
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
        simulator = build.contains("generic") || build.contains("emulator") || build.contains("goldfish")
                || build.contains("ranchu") || build.contains("sdk_gphone") || build.contains("vbox");
    }

    public boolean isSimulator() {
        return simulator;
    }

    public boolean isAntiAddictionOn() {
        return simulator;
    }

    public boolean isSimulatorRegister() {
        // True only when the device looks like a simulator and the login config forbids
        // registering on one.
        return simulator && SdkManager.getLoginConfig().isSimulatorRegisterForbidden();
    }

    public boolean isSimulatorLogin() {
        // Same rule as isSimulatorRegister, with the login config's login switch.
        return simulator && SdkManager.getLoginConfig().isSimulatorLoginForbidden();
    }

    // ---- lifecycle

    public boolean isResumed() {
        return resumed;
    }

    public void onResume() {
        // resumed is set before the report call, so isResumed() is already true during it.
        resumed = true;
        ReportManager.getInstance().onResume();
    }

    public void onPause() {
        resumed = false;
        // Each pause hides the ball and tells reporting.
        SdkManager.getFloatBallService().hideBall();
        ReportManager.getInstance().onPause();
    }

    public void onRestart() {
        Q1LogUtils.d("Q1Sdk.onRestart");
    }

    public void onStart() {
        ReportManager.getInstance().onStart();
    }

    public void onExit() {
        // Stopping the report here matches onStart, which starts it.
        ReportManager.getInstance().onStop();
    }

    public void release() {
        // Order matters: the retry is removed before clear() drops the activity, and a fetch still
        // in flight then finds a null activity and schedules nothing.
        AddictionManager.getInstance().stopSchedule();
        ReportManager.getInstance().onDestroy();
        // Undoes the registration made in init.
        NetStateChangeReceiver.unregister(getAppContext());
        mainHandler.removeCallbacks(configRetry);
        clear();
    }

    public void onStateChanged(boolean hasFocus) {
        Q1LogUtils.d("Q1Sdk.onStateChanged " + hasFocus);
    }

    /** A new intent of the game's activity goes to the push service, which reads a push's data. */
    public void onNewIntent(Intent intent) {
        PushHelper.getInstance().parseMainPluginPushIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to each of the three auth managers and then to ImageUtil, in this
        // order, whatever the request code.
        SdkManager.getAuthManager(7).onActivityResult(requestCode, resultCode, data);
        SdkManager.getAuthManager(8).onActivityResult(requestCode, resultCode, data);
        SdkManager.getAuthManager(0).onActivityResult(requestCode, resultCode, data);
        ImageUtil.getIntance().onActivityResult(getAppContext(), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system's result goes to the permission manager unchanged.
        SdkManager.getPermissionManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Q1LogUtils.d("Q1Sdk.onConfigurationChanged " + newConfig);
    }

    // ---- permissions

    public boolean checkPermissions(String... permissions) {
        // Passed straight to the permission manager's hasPermissions check.
        return SdkManager.getPermissionManager().hasPermissions(permissions);
    }

    /** True when the user refused one of them for good. */
    public boolean hasPermissions(String... permissions) {
        return SdkManager.getPermissionManager().isPermissionRefused(permissions);
    }

    public void requestPermissions(String[] permissions, InnerPermissionCallback callback) {
        // Requested with an empty tip.
        SdkManager.getPermissionManager().requestPermissions("", permissions, callback);
    }

    public void openPageByCode(int pageType) {
        navigator().showSettingPermission(pageType);
    }

    /**
     * Storage (type 14) and the others below. With prompt, a missing permission is first
     * explained in PrePermissionDialog, whose open button asks the system.
     */
    private boolean prompted(int type, String tip, PermissionCallback callback, boolean prompt) {
        // Returns false, so the caller asks directly, when no prompt is wanted or the permission
        // for this type is already granted. Returns true after the explaining dialog is shown, so
        // the caller does not ask as well. For example, prompt true with the permission granted
        // gives false and a direct request.
        if (!prompt || checkPermissions(Q1Utils.getPermissionByType(type).getPermission())) {
            return false;
        }
        new PrePermissionDialog(type, tip, callback).show();
        return true;
    }

    public void requestPermission(PermissionCallback callback) {
        // Asks for storage, without the explaining dialog.
        requestPermission(callback, false);
    }

    public void requestPermission(PermissionCallback callback, boolean prompt) {
        requestStoragePermission("", callback, prompt);
    }

    public void requestStoragePermission(String tip, PermissionCallback callback, boolean prompt) {
        if (!prompted(14, tip, callback, prompt)) {
            navigator().requestPermissionStorage(tip, callback);
        }
    }

    public void requestCameraPermission(PermissionCallback callback) {
        requestCameraPermission("", callback, false);
    }

    public void requestCameraPermission(PermissionCallback callback, boolean prompt) {
        requestCameraPermission("", callback, prompt);
    }

    public void requestCameraPermission(String tip, PermissionCallback callback, boolean prompt) {
        if (!prompted(11, tip, callback, prompt)) {
            navigator().requestPermissionCamera(tip, callback);
        }
    }

    public void requestPhoneStatePermission(PermissionCallback callback, boolean prompt) {
        requestPhoneStatePermission("", callback, prompt);
    }

    public void requestPhoneStatePermission(String tip, PermissionCallback callback, boolean prompt) {
        if (!prompted(12, tip, callback, prompt)) {
            navigator().requestPhoneStatePermission(tip, callback);
        }
    }

    public void requestAudioPermission(PermissionCallback callback, boolean prompt) {
        requestAudioPermission("", callback, prompt);
    }

    public void requestAudioPermission(String tip, PermissionCallback callback, boolean prompt) {
        if (!prompted(13, tip, callback, prompt)) {
            navigator().requestPermissionAudio(tip, callback);
        }
    }

    public void requestNotificationPermission(PermissionCallback callback, boolean prompt) {
        requestNotificationPermission("", callback, prompt);
    }

    public void requestNotificationPermission(String tip, PermissionCallback callback, boolean prompt) {
        // The push status check runs on each notification request, before and whatever the prompt
        // choice.
        PushHelper.getInstance().checkPushStatus();
        if (!prompted(10, tip, callback, prompt)) {
            navigator().requestPermissionFor(tip, callback);
        }
    }

    // ---- pages

    public void openMenu() {
        navigator().showAuthentication(PageFrom.PAGE_FROM_GAME);
    }

    /** The user centre is the logged-in player's: with nobody logged in it does not open. */
    public void openToolbar() {
        // The session's isLoggedIn decides this; a call made while logged out does nothing at all.
        if (SdkManager.getLoginSession().isLoggedIn()) {
            navigator().showUserCenter();
        }
    }

    public void openAccountCenter() {
        navigator().showAccountLoginRegister();
    }

    public void openCustomerService() {
        navigator().showUpdatePwdDialog();
    }

    /** The red-packet view: its centre opens, titled with the server's message, while the activity is open. */
    public void registerStateCallback() {
        // Registers the red-packet hook; calling this again passes a new StateCallback to init.
        ServiceManager.getRedPacketService().init(new StateCallback<String>() {
            @Override
            public void onTrue(String message) {
                // A message that arrives after release() is ignored, because no activity is held
                // to show the centre on.
                if (activity != null) {
                    navigator().showRedPacketCenter(message);
                }
            }

            @Override
            public void onFalse(String message) {
            }
        });
    }

    /**
     * Shown on log-in and on every resume while a player is logged in and the config has a user
     * centre for the ball; log-out hides it.
     */
    public void showFloatingBall() {
        // Needs both a held activity and a ready amount service; if either is missing, the call
        // does nothing.
        if (activity != null && ServiceManager.getAmountService().isReady()) {
            SdkManager.getFloatBallService().createFloatBall(activity);
        }
    }

    public void removeFloatingBall() {
        SdkManager.getFloatBallService().hideFloatBall();
    }

    public void showPayDialog(String url, String topColor, String topAlpha, String bottomColor, String bottomAlpha, int textStatus, String imageId) {
        // The current activity is passed as it is and may be null before init or after release().
        navigator().showImageBottom(url, topColor, topAlpha, bottomColor, bottomAlpha, textStatus, imageId, activity);
    }

    public void checkImageStatus(String url, final IQ1Callback<ImageStatusResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // The URL under review goes as the only query parameter of a GET to the image review
        // endpoint.
        params.put("url", url);
        HttpUtils.get(ApiRouter.getFullUrl(ApiRouter.Endpoint.GET_IMAGE_REVIEW_STATUS), params, new BaseResponseCallback<ImageStatusResult>() {
            @Override
            public void onSuccess(ImageStatusResult data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // String.valueOf turns a null Throwable into the text "null" instead of throwing.
                callback.onFailure(statusCode, String.valueOf(error));
            }
        });
    }

    public void pay(PayParams params) {
        // The parameters go to the free service as they are.
        SdkManager.getFreeService().pay(params);
    }

    /** Exits the game. */
    public void reportLaunch() {
        SdkManager.getDeviceIdProvider().exitApp();
    }

    // ---- web pages

    private static int direction(boolean isLandscape) {
        // Maps the boolean to the H5 module's landscape or portrait constant, which all the web
        // page methods use.
        return isLandscape ? H5GameCommConstants.LANDSCAPE : H5GameCommConstants.PORTRAIT;
    }

    /** An H5 game page; width and height are left to the page. */
    public void openGameWebPage(String url, boolean isLandscape, boolean isVisitor, int width, int height, boolean closeable) {
        GamesWebActivity.startWithDirection(activity, url, closeable, direction(isLandscape));
    }

    public void openWebPage(String url, boolean isLandscape) {
        // Always opened as closeable.
        WebActivity.start(activity, url, true, direction(isLandscape));
    }

    public void openH5Page(String url) {
        // Always closeable, with the page's default direction.
        GamesWebActivity.start(activity, url, true);
    }

    public void openUrl(String url, boolean isLandscape, int type) {
        WebActivity.start(activity, url, true, direction(isLandscape), type);
    }

    public void setH5Callback(H5Callback callback) {
        // The callback is stored on the shared H5 SDK instance, not in this class.
        Q1H5SDK.sharedInstance().setH5Callback(callback);
    }

    public void setClickCallback(ClickCallback callback) {
        // Replaces any earlier callback; passing null makes recharge taps only logged.
        clickCallback = callback;
    }

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setRaidAndRsid(String radid, String rsid) {
        // Both values are stored in preferences, one after the other.
        Q1SpUtils.saveRadid(radid);
        Q1SpUtils.saveRsid(rsid);
    }
}
