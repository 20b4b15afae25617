/*
 * Exposes a static facade for a game: nearly every method logs and then forwards to the object
 * returned by Q1Sdk.getInstance(), to ReportManager for event tracking, or to SdkManager for login
 * configuration and device-id work. The game is expected to forward its Activity lifecycle
 * callbacks here (start through destroy, plus focus, new intents, results and configuration
 * changes), and to register its Activity through setActivity or setMainActivity. View work such as
 * the floating ball, web links and regulatory pop-ups is posted through handleViewOnUiThread,
 * which does nothing while Q1Sdk has no Activity. The only state kept in this class is
 * webFragment, the H5 game fragment created by the four-argument openH5Games and later shown or
 * hidden by showH5Games and hideH5Games. Deprecated members stay as empty or constant-returning
 * stubs so older callers still compile.
 */
package com.q1.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.callback.ClickCallback;
import com.q1.sdk.callback.H5Callback;
import com.q1.sdk.callback.IQ1Callback;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AdClickParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.ImageStatusResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.SdkTypeEnum;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1ConfigValueUtils;
import com.q1.sdk.utils.Q1HttpUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResTransManager;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.biz.RegulationBizUtil;
import com.q1.sdk.webview.H5EventBridge;
import com.q1.sdk.webview.H5GameFragment;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

public class Q1PlatformSDK {

    /**
     * Assigned by the four-argument openH5Games each time it runs with a non-empty url, replacing
     * the previous reference; showH5Games and hideH5Games act only on the latest fragment and log
     * an error while this is still null. It is public, so other code can also read or reassign it.
     */
    public static H5GameFragment webFragment;

    /**
     * Carries out the call through Q1Sdk.openMenu; nothing is returned, and this method does not
     * check whether init has run.
     */
    public static void authentication() {
        Q1LogUtils.i("Q1PlatformSDK.authentication() called.");
        Q1Sdk.getInstance().openMenu();
    }

    /**
     * The url and callback pass through unchanged to Q1Sdk.checkImageStatus; because this method
     * returns void, the ImageStatusResult reaches the caller only through the callback.
     */
    public static void getImageReviewStatus(final String url, final IQ1Callback<ImageStatusResult> callback) {
        Q1LogUtils.i("Q1PlatformSDK.getImageReviewStatus() called.");
        Q1Sdk.getInstance().checkImageStatus(url, callback);
    }

    /**
     * Unlike most entry points here, this one writes no log line; the Activity and config go to
     * Q1Sdk.init together.
     */
    public static void init(Activity activity, SdkConfig config) {
        // Starts ResTransManager's background init before Q1Sdk.init.
        ResTransManager.getInstance().initInBackground();
        Q1Sdk.getInstance().init(activity, config);
    }

    /**
     * Login is carried out by Q1Sdk.runStartupTasks; no login result is returned here.
     */
    public static void login() {
        Q1LogUtils.i("Q1PlatformSDK.login() called.");
        Q1Sdk.getInstance().runStartupTasks();
    }

    public static void logout() {
        Q1LogUtils.i("Q1PlatformSDK.logout() called.");
        Q1Sdk.getInstance().resetSession();
    }

    /**
     * Account switching is carried out by Q1Sdk.resetPrivacy; this method adds only the log line.
     */
    public static void switchAccount() {
        Q1LogUtils.i("Q1PlatformSDK.switchAccount() called.");
        Q1Sdk.getInstance().resetPrivacy();
    }

    public static void pay(PayParams params) {
        Q1LogUtils.i("Q1PlatformSDK.pay() called.");
        Q1Sdk.getInstance().pay(params);
    }

    /**
     * The int is logged and passed through as is; no range check is done here, so any value
     * reaches Q1Sdk.setEnvironment.
     */
    public static void setEnvironment(int environment) {
        Q1LogUtils.i("Q1PlatformSDK.environment() called, environment is " + environment);
        Q1Sdk.getInstance().setEnvironment(environment);
    }

    /**
     * Only logs; window attach and detach change no SDK state.
     */
    public static void onAttachedToWindow() {
        Q1LogUtils.i("Q1PlatformSDK.onAttachedToWindow() called.");
    }

    public static void onDetachedFromWindow() {
        Q1LogUtils.i("Q1PlatformSDK.onDetachedFromWindow() called.");
    }

    public static void onPause() {
        Q1LogUtils.i("Q1PlatformSDK.onPause() called.");
        Q1Sdk.getInstance().onPause();
    }

    /**
     * 游戏Activity在onResume调用
     */
    public static void onResume() {
        Q1LogUtils.i("Q1PlatformSDK.onResume() called.");
        Q1Sdk.getInstance().onResume();
        // The floating ball is shown again on every resume, after onResume. A hideFloatBall call
        // therefore lasts only until the next onResume.
        Q1Sdk.getInstance().showFloatingBall();
    }

    /**
     * 游戏Activity在onRestart调用
     */
    public static void onRestart() {
        Q1LogUtils.i("Q1PlatformSDK.onRestart() called.");
        Q1Sdk.getInstance().onRestart();
    }

    /**
     * 游戏Activity在onStart调用
     */
    public static void onStart() {
        Q1LogUtils.i("Q1PlatformSDK.onStart() called.");
        Q1Sdk.getInstance().onStart();
    }

    /**
     * 游戏Activity在onStop调用
     */
    public static void onStop() {
        Q1LogUtils.i("Q1PlatformSDK.onStop() called.");
        // The stop callback is forwarded as Q1Sdk.onExit, so it runs on every Activity stop,
        // including when the app only moves to the background.
        Q1Sdk.getInstance().onExit();
    }

    /**
     * 游戏Activity在onDestroy调用
     */
    public static void onDestroy() {
        Q1LogUtils.i("Q1PlatformSDK.onDestroy() called.");
        // release runs before removeFloatingBall. The ball is removed directly, not through
        // handleViewOnUiThread, because Android already delivers onDestroy on the main thread.
        Q1Sdk.getInstance().release();
        Q1Sdk.getInstance().removeFloatingBall();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        Q1LogUtils.i("Q1PlatformSDK.onWindowFocusChanged() called.");
        // The focus flag reaches Q1Sdk unchanged, through onStateChanged.
        Q1Sdk.getInstance().onStateChanged(hasFocus);
    }

    public static void onNewIntent(Intent intent) {
        Q1LogUtils.i("Q1PlatformSDK.onNewIntent() called.");
        Q1Sdk.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Q1LogUtils.i("Q1PlatformSDK.onActivityResult() called.");
        Q1Sdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1LogUtils.i("Q1PlatformSDK.onRequestPermissionsResult() called.");
        Q1Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Q1LogUtils.i("Q1PlatformSDK.onConfigurationChanged() called.");
        Q1Sdk.getInstance().onConfigurationChanged(newConfig);
    }

    public static void setSdkType(SdkTypeEnum type) {
        Q1LogUtils.i("Q1PlatformSDK.setSdkType() called.");
        Q1Sdk.getInstance().setSdkType(type);
    }

    public static void setReporterInfo() {
        // Writes only a debug entry through android.util.Log rather than Q1LogUtils; no reporter
        // state is set.
        Log.d("setReporterInfo", "同步渠道方法");
    }

    /**
     * The listener is discarded, so no init notification is ever delivered to it.
     */
    @Deprecated
    public static void setU8InitListener(U8InitListener listener) {
    }

    public static boolean isSimulator() {
        // The result is whatever Q1Sdk.isAntiAddictionOn reports; no device inspection is done in
        // this class.
        return Q1Sdk.getInstance().isAntiAddictionOn();
    }

    /**
     * Empty, so login events passed here are dropped; trackUserLogin and trackUserLoginError are
     * the forms that reach ReportManager.
     */
    public static void trackSdkLogin(EventParams params) {
    }

    public static void trackSdkLoginError(EventParams params) {
    }

    @Deprecated
    public static boolean channelIsSDKShowSplash() {
        return false;
    }

    @Deprecated
    public static void setMainActivity(Activity activity, Q1Callback callback, U8InitListener listener) {
        // The U8InitListener is ignored; only the activity and the callback reach the two-argument
        // setMainActivity.
        setMainActivity(activity, callback);
    }

    public static void startApp(String appId) {
        Q1LogUtils.i("Q1PlatformSDK.startApp() called.");
        SdkManager.getDeviceIdProvider().startApp(appId);
    }

    /**
     * Makes the same SdkManager device-id provider call as startApp, so the two methods have the
     * same effect for a given appId.
     */
    public static void bindGame(String appId) {
        Q1LogUtils.i("Q1PlatformSDK.bindGame() called.");
        SdkManager.getDeviceIdProvider().startApp(appId);
    }


    public static String getExtParams() {
        // Read straight from the login config returned by SdkManager.getLoginConfig();
        // isLogoffBtnShow and isAgreementBtnShow read flags from that same object.
        return SdkManager.getLoginConfig().getExtParams();
    }

    /**
     * Each track method passes its EventParams to one ReportManager method, and the names do not
     * always match; for example, trackStartEvent goes to dispatch and trackLevelUp goes to
     * upgrade.
     */
    public static void trackPayBegin(EventParams params) {
        ReportManager.getInstance().payBegin(params);
    }

    public static void trackPayError(EventParams params) {
        ReportManager.getInstance().payError(params);
    }

    public static void trackPayEnd(EventParams params) {
        ReportManager.getInstance().payEnd(params);
    }

    public static void trackPayCancel(EventParams params) {
        ReportManager.getInstance().payCancel(params);
    }

    public static void trackLoginBegin(EventParams params) {
        ReportManager.getInstance().beginLogin(params);
    }

    public static void trackUserLogin(EventParams params) {
        ReportManager.getInstance().userLogin(params);
    }

    public static void trackUserLoginError(EventParams params) {
        ReportManager.getInstance().userLoginError(params);
    }

    /**
     * openH5Games calls this to record an h5Open action before it builds the fragment or the page.
     */
    public static void trackStartEvent(EventParams params) {
        ReportManager.getInstance().dispatch(params);
    }

    public static void trackRoleLogin(EventParams eventParams) {
        ReportManager.getInstance().login(eventParams);
    }

    public static void trackRoleLoginError(EventParams eventParams) {
        ReportManager.getInstance().loginError(eventParams);
    }

    public static void trackRoleLogout(EventParams eventParams) {
        ReportManager.getInstance().logout(eventParams);
    }

    public static void trackCreateRole(EventParams params) {
        ReportManager.getInstance().create(params);
    }

    public static void trackLevelUp(EventParams params) {
        ReportManager.getInstance().upgrade(params);
    }

    public static void trackSelectServer(EventParams params) {
        ReportManager.getInstance().selectServer(params);
    }

    public static void trackEvent(String eventKey, String value) {
        // No event object is built; the key and value are stored through
        // ReportManager.setGlobalStringAttribute.
        ReportManager.getInstance().setGlobalStringAttribute(eventKey, value);
    }

    public static void trackUserEvent(EventParams eventParams) {
        ReportManager.getInstance().track(eventParams);
    }

    public static void trackExitGame(EventParams eventParams) {
        ReportManager.getInstance().sendOutGameEvent(eventParams);
    }

    public static void exitProject() {
        // Only calls Q1Sdk.reportLaunch; this method neither finishes the Activity nor ends the
        // process.
        Q1Sdk.getInstance().reportLaunch();
    }

    public static boolean isVisitor() {
        return Q1Sdk.getInstance().isVisitor();
    }

    public static void visitorUpgrade() {
        Q1LogUtils.i("Q1PlatformSDK.visitorUpgrade() called.");
        Q1Sdk.getInstance().visitorUpgrade();
    }

    /**
     * The three update trackers take a plain message string rather than EventParams.
     */
    public static void trackUpdateBegin(String msg) {
        ReportManager.getInstance().reportUpdateBegin(msg);
    }

    public static void trackUpdateError(String msg) {
        ReportManager.getInstance().reportUpdateError(msg);
    }

    public static void trackUpdateEnd(String msg) {
        ReportManager.getInstance().reportUpdateEnd(msg);
    }

    public static void uploadImage(String url, String topColor, String topAlpha, String bottomColor, String bottomAlpha, int textStatus) {
        Q1LogUtils.i("Q1PlatformSDK.uploadImage() called.");
        // Passes an empty string as the image id, so this overload behaves like the seven-argument
        // form called with "" for imageId.
        Q1Sdk.getInstance().showPayDialog(url, topColor, topAlpha, bottomColor, bottomAlpha, textStatus, "");
    }

    public static void uploadImage(String url, String topColor, String topAlpha, String bottomColor, String bottomAlpha, int textStatus, String imageId) {
        Q1LogUtils.i("Q1PlatformSDK.uploadImage() called, imageId is " + imageId);
        Q1Sdk.getInstance().showPayDialog(url, topColor, topAlpha, bottomColor, bottomAlpha, textStatus, imageId);
    }

    public static void setMainActivity(Activity activity, Q1Callback callback) {
        Q1LogUtils.i("Q1PlatformSDK.setMainActivity() called.");
        // The activity is always handed to Q1Sdk, whatever the config state.
        Q1Sdk.getInstance().setActivity(activity);
        // The callback is kept only when getSdkConfig() returns non-null; otherwise it is dropped
        // and no log line is written.
        if (Q1Sdk.getInstance().getSdkConfig() != null) {
            Q1Sdk.getInstance().getSdkConfig().setCallback(callback);
        }
    }

    public static void setActivity(Activity activity) {
        Q1LogUtils.i("Q1PlatformSDK.setActivity() called.");
        Q1Sdk.getInstance().setActivity(activity);
    }

    /**
     * 用户中心
     */
    public static void showUserCenter() {
        Q1LogUtils.i("Q1PlatformSDK.showUserCenter() called.");
        // Carried out by Q1Sdk.openToolbar on the caller's thread; unlike openLink and
        // hideFloatBall, it is not posted through handleViewOnUiThread.
        Q1Sdk.getInstance().openToolbar();
    }

    /**
     * 注册
     */
    public static void register() {
        Q1LogUtils.i("Q1PlatformSDK.register() called.");
        // Runs through Q1Sdk.openAccountCenter on the caller's thread.
        Q1Sdk.getInstance().openAccountCenter();
    }

    /**
     * 修改密码
     */
    public static void showChangeAccountPassword() {
        Q1LogUtils.i("Q1PlatformSDK.showChangeAccountPassword() called.");
        // The password-change entry is carried out by Q1Sdk.openCustomerService.
        Q1Sdk.getInstance().openCustomerService();
    }

    /**
     * 红包
     */
    public static void showRedPacketView() {
        Q1LogUtils.i("Q1PlatformSDK.showRedPacketView() called.");
        // Calls Q1Sdk.registerStateCallback; this method itself shows no view.
        Q1Sdk.getInstance().registerStateCallback();
    }

    public static void setClickCallback(ClickCallback callback) {
        Q1LogUtils.i("Q1PlatformSDK.setClickCallback() called.");
        Q1Sdk.getInstance().setClickCallback(callback);
    }

    public static void adClick(String channel, AdClickParams params) {
        Q1LogUtils.i("Q1PlatformSDK.adClick() called.");
        // The request url is built from channel and params by StringUtil.getAdUrl and handed to
        // Q1HttpUtils.execute; no response is read or returned here.
        String url = StringUtil.getAdUrl(channel, params);
        Q1HttpUtils.sharedInstance().execute(url);
    }

    public static void openLink(String url, boolean isLandscape, boolean isVisitor, int width, int height) {
        // Passes false as the final openGameWebPage argument, whereas the url-width-height
        // overload of openH5Games passes true; this form neither logs nor posts to the UI thread.
        Q1Sdk.getInstance().openGameWebPage(url, isLandscape, isVisitor, width, height, false);
    }

    public static void openLink(final String url, final boolean isLandscape) {
        Q1LogUtils.i("Q1PlatformSDK.openLink() called, url is " + url);
        // Posted through handleViewOnUiThread, so if Q1Sdk has no Activity the page is not opened
        // and only an error is logged.
        handleViewOnUiThread(new Runnable() {
            @Override
            public void run() {
                Q1Sdk.getInstance().openWebPage(url, isLandscape);
            }
        });
    }

    public static void openH5Url(String url) {
        Q1LogUtils.i("Q1PlatformSDK.openH5Url() called, url is " + url);
        Q1Sdk.getInstance().openH5Page(url);
    }

    public static void openH5Games(Activity activity, String url, H5Callback callback) {
        Q1LogUtils.i("Q1PlatformSDK.openH5Games() called.");
        // Same as the four-argument form with hidden set to false.
        openH5Games(activity, url, false, callback);
    }

    /**
     * 以Fragment方式打开H5游戏，hidden为true时添加后立即隐藏
     */
    public static void openH5Games(Activity activity, String url, boolean hidden, H5Callback callback) {
        // A null activity returns before any tracking; a null or empty url is skipped without a
        // log, so no event, fragment or callback is set.
        if (activity == null) {
            Q1LogUtils.e("openH5Games Activity 不能为空");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            trackStartEvent(new EventParams.Builder().action("h5Open").build());
            // Replaces the static reference; a fragment from an earlier call stays in whatever
            // Activity it was added to.
            webFragment = new H5GameFragment();
            Bundle bundle = new Bundle();
            // The url reaches the fragment only through its arguments Bundle, under the key "url".
            bundle.putString("url", url);
            webFragment.setArguments(bundle);
            // The fragment is added over android.R.id.content, the root content view of the
            // Activity, through the platform FragmentManager.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, webFragment).commit();
            if (hidden) {
                // Hiding uses a second transaction committed right after the add; committed
                // transactions run in order, so the fragment ends up both added and hidden.
                activity.getFragmentManager().beginTransaction().hide(webFragment).commit();
            }
            // The callback is set last and only for a non-empty url, so an empty url leaves any
            // earlier H5Callback in place.
            Q1Sdk.getInstance().setH5Callback(callback);
        }
    }

    public static void openH5Games(String url, int width, int height, H5Callback callback) {
        if (!TextUtils.isEmpty(url)) {
            trackStartEvent(new EventParams.Builder().action("h5Open").build());
            // Opens the page in landscape false, visitor true mode with the final flag true.
            // webFragment is not touched, so showH5Games and hideH5Games do not affect a page
            // opened this way.
            Q1Sdk.getInstance().openGameWebPage(url, false, true, width, height, true);
            Q1Sdk.getInstance().setH5Callback(callback);
        }
    }

    public static void showH5Games(Activity activity) {
        if (activity == null) {
            Q1LogUtils.e("showH5Games Activity 不能为空");
            return;
        }
        // Showing needs an earlier four-argument openH5Games call. The activity should be the one
        // the fragment was added to, because the transaction is begun on that Activity's
        // FragmentManager.
        if (webFragment == null) {
            Q1LogUtils.e("showH5Games webFragment 不能为空");
            return;
        }
        activity.getFragmentManager().beginTransaction().show(webFragment).commit();
    }

    public static void hideH5Games(Activity activity) {
        if (activity == null) {
            Q1LogUtils.e("hideH5Games Activity 不能为空");
            return;
        }
        // Same guards as showH5Games; each returns after logging and commits no transaction.
        if (webFragment == null) {
            Q1LogUtils.e("hideH5Games webFragment 不能为空");
            return;
        }
        activity.getFragmentManager().beginTransaction().hide(webFragment).commit();
    }


    public static void setRadidAndRsid(String radid, String rsid) {
        Q1LogUtils.i("Q1PlatformSDK.setRadidAndRsid() called.");
        // Both ids go through unchanged and in the same order to Q1Sdk.setRaidAndRsid.
        Q1Sdk.getInstance().setRaidAndRsid(radid, rsid);
    }

    public static void openLink(String url, boolean isLandscape, int type) {
        Q1LogUtils.i("Q1PlatformSDK.openLink() called.");
        // Forwards to Q1Sdk.openUrl on the caller's thread; type is passed without any check.
        Q1Sdk.getInstance().openUrl(url, isLandscape, type);
    }

    /**
     * 隐私协议
     */
    public static void showPrivacyPolicyView() {
        Q1LogUtils.i("Q1PlatformSDK.showPrivacyPolicyView() called.");
        // The no-argument form opens the user agreement, while the int form calls
        // Q1Sdk.showPrivacyPolicyView with the given type.
        Q1Sdk.getInstance().openUserAgreement();
    }

    public static void showPrivacyPolicyView(int type) {
        Q1LogUtils.i("Q1PlatformSDK.showPrivacyPolicyView() called, type is " + type);
        Q1Sdk.getInstance().showPrivacyPolicyView(type);
    }

    public static Q1Configuration getConfiguration() {
        return Q1Sdk.getInstance().getConfiguration();
    }

    public static String getAndroidId() {
        return Q1Sdk.getInstance().getAndroidId();
    }

    public static String getModel() {
        return Q1Sdk.getInstance().getDeviceModel();
    }

    public static String sdkVersion() {
        return Q1Sdk.getInstance().getSdkVersion();
    }

    public static boolean isForbidRegister() {
        // isForbidRegister and isForbidLogin return the simulator-register and simulator-login
        // flags from Q1Sdk.
        return Q1Sdk.getInstance().isSimulatorRegister();
    }

    public static boolean isForbidLogin() {
        return Q1Sdk.getInstance().isSimulatorLogin();
    }

    public static int getIdAuth() {
        // Returns Q1Sdk.getOnlineSeconds, and isIdAuth below returns isCertificationRequired.
        return Q1Sdk.getInstance().getOnlineSeconds();
    }

    public static boolean isIdAuth() {
        return Q1Sdk.getInstance().isCertificationRequired();
    }

    public static String getCompanyName() {
        return Q1Sdk.getInstance().getCompany();
    }

    /**
     * The deprecated channel methods from here on are empty, or return fixed values (false, 0 or
     * null); none of them reaches Q1Sdk.
     */
    @Deprecated
    public static boolean channelRealNameRegister() {
        return false;
    }

    @Deprecated
    public static int channelGetCurrChannel() {
        return 0;
    }

    @Deprecated
    public static void channelAntiAddiction() {

    }

    @Deprecated
    public static boolean channelQueryAntiAddiction() {
        return false;
    }

    @Deprecated
    public static void channelSubmitExtraData(UserExtraData data) {

    }

    @Deprecated
    public static void channelSetGiftCode(String code) {

    }

    @Deprecated
    public static void channelShowProtocol(Activity activity) {

    }

    @Deprecated
    public static void channelQueryProducts(Activity activity) {
    }

    @Deprecated
    public static boolean channelIsSupportLogout() {
        return false;
    }

    @Deprecated
    public static boolean channelIsSupportExit() {
        return false;
    }

    @Deprecated
    public static boolean channelIsSupportAccountCenter() {
        return false;
    }

    @Deprecated
    public static boolean channelIsSupportUpdate() {
        return false;
    }

    @Deprecated
    public static boolean channelIsSupport(String extra) {
        return false;
    }

    @Deprecated
    public static UToken channelGetToken() {
        // Always null, so callers must not dereference the returned token.
        return null;
    }

    @Deprecated
    public static void channelOldRealNameRegister() {

    }

    @Deprecated
    public static void channelLogout() {

    }

    @Deprecated
    public static void channelSwitchLogin() {

    }

    @Deprecated
    public static void channelLogin() {
    }

    @Deprecated
    public static void channelExit(U8ExitListener listener) {

    }

    @Deprecated
    public static void channelShowUserCenter() {

    }

    @Deprecated
    public static void channelSwitchAccount() {

    }

    @Deprecated
    public static void channelPay(PayParams params) {

    }

    /**
     * 隐藏适龄提示
     */
    @Deprecated
    public static void closeAgeUi() {
        // Each of these deprecated wrappers maps to one RegulatoryType and goes through
        // showRegulatoryView, so it also needs an Activity in Q1Sdk.
        Q1LogUtils.i("Q1PlatformSDK.closeAgeUi() called.");
        showRegulatoryView(Q1PlatformEnum.RegulatoryType.HIDE_SDK_AGE_VIEW);
    }

    /**
     * 注销账号呼出
     */
    @Deprecated
    public static void showLogoffPage() {
        Q1LogUtils.i("Q1PlatformSDK.showLogoffPage() called.");
        showRegulatoryView(Q1PlatformEnum.RegulatoryType.SHOW_LOGOFF_PAGE);
    }

    /**
     * 协议满页呼出
     */
    @Deprecated
    public static void showAgreementPage() {
        Q1LogUtils.i("Q1PlatformSDK.showAgreementPage() called.");
        showRegulatoryView(Q1PlatformEnum.RegulatoryType.SHOW_AGREEMENT_PAGE);
    }

    /**
     * 显示适龄提示
     */
    @Deprecated
    public static void showAgeUi() {
        Q1LogUtils.i("Q1PlatformSDK.showAgeUi() called.");
        showRegulatoryView(Q1PlatformEnum.RegulatoryType.SHOW_SDK_AGE_VIEW);
    }

    /**
     * 隐藏悬浮球
     */
    public static void hideFloatBall() {
        Q1LogUtils.i("Q1PlatformSDK.hideFloatBall() called.");
        // Posted to the UI thread. Because onResume shows the ball again, hiding it lasts only
        // until the next resume.
        handleViewOnUiThread(new Runnable() {
            @Override
            public void run() {
                Q1Sdk.getInstance().removeFloatingBall();
            }
        });
    }

    /**
     * 在UI线程中按类型显示或隐藏监管相关视图
     *
     * @param typeEnum 视图类型
     */
    public static void showRegulatoryView(final Q1PlatformEnum.RegulatoryType typeEnum) {
        // Logs on the caller's thread; the switch itself runs later, inside the posted Runnable.
        Q1LogUtils.i("Q1PlatformSDK.showRegulatoryView() called, typeEnum is " + typeEnum);
        handleViewOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null typeEnum would throw NullPointerException inside the Runnable on the UI
                // thread, because switching on a null enum does that. The default branch logs an
                // error only for a constant not listed in the cases.
                switch (typeEnum) {
                    case SHOW_AGREEMENT_PAGE:
                        // The two page cases read the Activity from Q1Sdk when the Runnable runs;
                        // the PopUtils cases take no Activity.
                        RegulationBizUtil.clickPrivacy(Q1Sdk.getInstance().getActivity());
                        break;
                    case SHOW_LOGOFF_PAGE:
                        RegulationBizUtil.clickCloseAccount(Q1Sdk.getInstance().getActivity());
                        break;
                    case SHOW_SDK_AGE_VIEW:
                        PopUtils.showAge();
                        break;
                    case HIDE_SDK_AGE_VIEW:
                        PopUtils.hideAge();
                        break;
                    case SHOW_SDK_LOGOFF_VIEW:
                        PopUtils.showLogoff();
                        break;
                    case HIDE_SDK_LOGOFF_VIEW:
                        PopUtils.hideLogoff();
                        break;
                    case SHOW_SDK_AGREEMENT_VIEW:
                        PopUtils.showPrivacy();
                        break;
                    case HIDE_SDK_AGREEMENT_VIEW:
                        PopUtils.hidePrivacy();
                        break;
                    default:
                        Q1LogUtils.e("Q1PlatformSDK.showRegulatoryView() 接入异常，typeEnum类型未知");
                }
            }
        });
    }

    public static void handleViewOnUiThread(Runnable runnable) {
        // The Activity is read from Q1Sdk at call time. If it is null, the runnable is dropped
        // rather than kept for later.
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            Q1LogUtils.e("Q1PlatformSDK.handleViewOnUiThread() 接入异常，activity为空");
            return;
        }
        // runOnUiThread runs the runnable at once when called on the UI thread, and otherwise
        // posts it to that thread's queue.
        activity.runOnUiThread(runnable);
    }

    /**
     * 注销按钮是否出现
     */
    public static boolean isLogoffBtnShow() {
        // Both button checks read flags from the login config returned by
        // SdkManager.getLoginConfig().
        return SdkManager.getLoginConfig().isShowCloseAccount();
    }

    /**
     * 是否显示协议按钮
     */
    public static boolean isAgreementBtnShow() {
        return SdkManager.getLoginConfig().isShowPrivacy();
    }

    /**
     * 打开特定权限设置
     *
     * @param pageType 页面类型
     */
    public static void openPermissionSetting(int pageType) {
        // pageType is passed unchecked to Q1Sdk.openPageByCode.
        Q1Sdk.getInstance().openPageByCode(pageType);
    }

    /**
     * 申请动态权限
     */
    public static void requestPermissions(String[] permissions, InnerPermissionCallback callback) {
        // The permissions array and the callback are forwarded as given; this method does not post
        // to the UI thread.
        Q1Sdk.getInstance().requestPermissions(permissions, callback);
    }

    public static boolean hasRefusalPermission(String... pers) {
        // hasRefusalPermission goes to Q1Sdk.hasPermissions, while hasPermission goes to
        // checkPermissions. Both take varargs, so a call with no names passes an empty array.
        return Q1Sdk.getInstance().hasPermissions(pers);
    }

    public static boolean hasPermission(String... pers) {
        return Q1Sdk.getInstance().checkPermissions(pers);
    }

    /**
     * 判断SD权限；
     *
     * @param callback 权限回调
     */
    public static void requestSdcardPermissionIfNeed(String message, PermissionCallback callback) {
        // Every requestXIfNeed overload passes true as its last argument, and the message forms
        // put the message text first.
        Q1Sdk.getInstance().requestStoragePermission(message, callback, true);
    }

    /**
     * 判断SD权限；
     *
     * @param callback 权限回调
     */
    public static void requestSdcardPermissionIfNeed(PermissionCallback callback) {
        // Without a message, the storage request goes to Q1Sdk.requestPermission rather than
        // requestStoragePermission.
        Q1Sdk.getInstance().requestPermission(callback, true);
    }

    /**
     * 判断Read Phone State(IMEI)权限；
     *
     * @param callback 权限回调
     */
    public static void requestReadPhoneStatePermissionIfNeed(String message, PermissionCallback callback) {
        Q1Sdk.getInstance().requestPhoneStatePermission(message, callback, true);
    }

    /**
     * 判断Read Phone State(IMEI)权限；
     *
     * @param callback 权限回调
     */
    public static void requestReadPhoneStatePermissionIfNeed(PermissionCallback callback) {
        Q1Sdk.getInstance().requestPhoneStatePermission(callback, true);
    }

    /**
     * 判断摄像头权限；
     *
     * @param callback 权限回调
     */
    public static void requestCameraPermissionIfNeed(String message, PermissionCallback callback) {
        Q1Sdk.getInstance().requestCameraPermission(message, callback, true);
    }

    /**
     * 判断摄像头权限；
     *
     * @param callback 权限回调
     */
    public static void requestCameraPermissionIfNeed(PermissionCallback callback) {
        Q1Sdk.getInstance().requestCameraPermission(callback, true);
    }

    /**
     * 录音权限；
     */
    public static void requestRecordPermissionIfNeed(String message, PermissionCallback callback) {
        Q1Sdk.getInstance().requestAudioPermission(message, callback, true);
    }

    /**
     * 录音权限；
     */
    public static void requestRecordPermissionIfNeed(PermissionCallback callback) {
        Q1Sdk.getInstance().requestAudioPermission(callback, true);
    }

    /**
     * 通知权限；
     */
    public static void requestNotificationIfNeed(PermissionCallback callback) {
        Q1Sdk.getInstance().requestNotificationPermission(callback, true);
    }

    /**
     * 通知权限；
     */
    public static void requestNotificationIfNeed(String message, PermissionCallback callback) {
        Q1Sdk.getInstance().requestNotificationPermission(message, callback, true);
    }

    /**
     * 获取project定义的配置值
     */
    public static String getConfigValueForKey(String key) {
        // Each call reads through Q1ConfigValueUtils; this class keeps no cached copy.
        return Q1ConfigValueUtils.getConfigValueForKey(key);
    }

    public static int getRealNameStatus(){
        // The status int from Q1Sdk is returned unchanged.
        return Q1Sdk.getInstance().getRealNameStatus();
    }

    public static SdkConfig getConfig(){
        // Returns the same SdkConfig that setMainActivity checks before storing its callback; it
        // may be null.
        return Q1Sdk.getInstance().getSdkConfig();
    }

    public static boolean shouldShowPrivacyPolicy(){
        return Q1Sdk.getInstance().shouldShowPrivacyPolicy();
    }

    public static boolean shouldShowChannelPrivacyPolicy(){
        // The channel check goes to Q1Sdk.shouldShowChannelPolicy, separate from
        // shouldShowPrivacyPolicy above.
        return Q1Sdk.getInstance().shouldShowChannelPolicy();
    }

    public static void showComplianceView(PrivacyPolicyCallback callback){
        // The compliance view is shown through Q1Sdk.showPrivacyPolicy, and the result is reported
        // through the callback.
        Q1Sdk.getInstance().showPrivacyPolicy(callback);
    }

    public static void showChannelPrivacyPolicy(PrivacyPolicyCallback callback){
        Q1LogUtils.i("Q1PlatformSDK.showChannelPrivacyPolicy() called.");
        // Unlike showComplianceView, this routes to Q1Sdk.showPrivacyDialog.
        Q1Sdk.getInstance().showPrivacyDialog(callback);
    }

    public static void h5GameTriggerEvent(String eventName, String data){
        // Routes through H5EventBridge.getInstance() rather than Q1Sdk; the event name and data
        // pass through unchanged.
        H5EventBridge.getInstance().triggerEvent(eventName, data);
    }

    public static boolean isChannelSDK(){
        // The answer comes from Q1Sdk.isChannelSdk; the deprecated channel stubs above do not
        // consult it.
        return Q1Sdk.getInstance().isChannelSdk();
    }
}
