/*
 * Static registry through which the SDK's parts reach one another, such as LoginManager reaching
 * the auth managers, LoginSession the navigator and Refresher the float ball and device ids. Most
 * getters return an interface bound here to a concrete class from the auth or push package, so
 * changing an implementation means editing only the matching getter. Instances are kept in static
 * fields for the life of the process and are never reset.
 */
package com.q1.sdk.manager;

import com.q1.sdk.auth.AccountManager;
import com.q1.sdk.auth.AlipayAuthManager;
import com.q1.sdk.auth.DeviceManager;
import com.q1.sdk.auth.FloatBallManager;
import com.q1.sdk.auth.FreeManager;
import com.q1.sdk.auth.QqAuthManagerImpl;
import com.q1.sdk.auth.ReportDataManagerImpl;
import com.q1.sdk.auth.ViewManager;
import com.q1.sdk.auth.WeChatAuthManager;
import com.q1.sdk.push.PushManagerImpl;
import com.q1.sdk.service.EventService;
import com.q1.sdk.service.impl.EventServiceImpl;

/**
 * The SDK's managers, one instance each, created on first use. Like ServiceManager, creation is
 * not synchronized: the SDK reaches them from the main thread.
 */
public class SdkManager {
    /**
     * Typed as AccountNavigator but filled with a ViewManager.
     */
    private static AccountNavigator navigator;
    private static LoginConfig loginConfig;
    private static LoginSession loginSession;
    private static IAccountManager accountManager;
    private static PermissionManager permissionManager;
    private static DeviceIdProvider deviceIdProvider;
    private static ReportDataManager reportDataManager;
    private static FloatBallService floatBallService;
    private static FreeService freeService;
    private static LoginStateManager loginStateManager;
    private static OneKeyLoginHelper oneKeyLoginHelper;
    private static LoginManager loginManager;
    private static Refresher refresher;
    private static AuthManager weChatAuthManager;
    private static AuthManager qqAuthManager;
    private static AuthManager alipayAuthManager;
    private static EventService eventService;
    private static PushManager pushManager;

    /**
     * Every getter follows the same pattern: a null check, creation, then returning the cached
     * field. Two threads calling at once could each create an instance, and the later assignment
     * wins.
     */
    public static AccountNavigator getNavigator() {
        if (navigator == null) {
            navigator = new ViewManager();
        }
        return navigator;
    }

    public static LoginConfig getLoginConfig() {
        if (loginConfig == null) {
            loginConfig = new LoginConfig();
        }
        return loginConfig;
    }

    public static LoginSession getLoginSession() {
        if (loginSession == null) {
            loginSession = new LoginSession();
        }
        return loginSession;
    }

    /**
     * Callers see only IAccountManager, while the object is auth.AccountManager.
     */
    public static IAccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager();
        }
        return accountManager;
    }

    public static PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        return permissionManager;
    }

    /**
     * Refresher reaches DeviceManager through this getter to reload the uuid blacklist.
     */
    public static DeviceIdProvider getDeviceIdProvider() {
        if (deviceIdProvider == null) {
            deviceIdProvider = new DeviceManager();
        }
        return deviceIdProvider;
    }

    public static ReportDataManager getReportDataManager() {
        if (reportDataManager == null) {
            reportDataManager = new ReportDataManagerImpl();
        }
        return reportDataManager;
    }

    /**
     * Refresher reaches the float ball through this getter after each config fetch.
     */
    public static FloatBallService getFloatBallService() {
        if (floatBallService == null) {
            floatBallService = new FloatBallManager();
        }
        return floatBallService;
    }

    public static FreeService getFreeService() {
        if (freeService == null) {
            freeService = new FreeManager();
        }
        return freeService;
    }

    public static LoginStateManager getLoginStateManager() {
        if (loginStateManager == null) {
            loginStateManager = new LoginStateManager();
        }
        return loginStateManager;
    }

    /** The push service (an outside SDK; a stand-in here). */
    public static PushManager getPushManager() {
        // Created like the others, with PushManagerImpl behind the PushManager interface.
        if (pushManager == null) {
            pushManager = new PushManagerImpl();
        }
        return pushManager;
    }

    public static OneKeyLoginHelper getOneKeyLoginHelper() {
        if (oneKeyLoginHelper == null) {
            oneKeyLoginHelper = new OneKeyLoginHelper();
        }
        return oneKeyLoginHelper;
    }

    public static LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public static Refresher getRefresher() {
        if (refresher == null) {
            refresher = new Refresher();
        }
        return refresher;
    }

    /** The sign-in of a third-party log-in type: 7 WeChat, 8 QQ, any other Alipay. */
    public static AuthManager getAuthManager(int loginType) {
        // The log-in type picks one of three cached managers, each with its own null check.
        if (loginType == 7) {
            if (weChatAuthManager == null) {
                weChatAuthManager = new WeChatAuthManager();
            }
            return weChatAuthManager;
        }
        if (loginType == 8) {
            if (qqAuthManager == null) {
                qqAuthManager = new QqAuthManagerImpl();
            }
            return qqAuthManager;
        }
        // Every type that is not 7 or 8 falls through to here, so getAuthManager(3) or
        // getAuthManager(0) returns the Alipay manager.
        if (alipayAuthManager == null) {
            alipayAuthManager = new AlipayAuthManager();
        }
        return alipayAuthManager;
    }

    /** Holds the open overlay (SingleFragmentContainer) that SDK actions close. */
    public static EventService getEventService() {
        // Backed by EventServiceImpl from the service package, not from auth.
        if (eventService == null) {
            eventService = new EventServiceImpl();
        }
        return eventService;
    }
}
