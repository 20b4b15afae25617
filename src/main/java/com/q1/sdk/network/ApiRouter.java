/*
 * Resolves the base address for each backend call and builds full request addresses from it.
 * getUrl first picks an environment number, preferring the one in the SDK config over the manifest
 * metadata value. It then chooses a host family by endpoint group: app logs, the mpay host, the
 * order and coupon host, the image bulletin host, or the SDK account host for everything else.
 * getFullUrl appends the endpoint's relative path to that base. In environment 0 the production
 * templates are passed through String.format together with the login-config domain from getDomain,
 * which also warns the user when that domain is empty.
 */
package com.q1.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * All address constants are static and built during class initialization by calling
 * ResUtils.getString, so whatever ResUtils relies on must be ready before anything first touches
 * ApiRouter, including its Endpoint enum.
 */
public class ApiRouter {

    /**
     * Environment 4 bases use plain HTTP on port 800 and environment 3 bases use the review hosts;
     * the SA and EA bases serve environments 2 and 1 only for the log endpoints, and only when the
     * metadata supplies no host.
     */
    private static final String localUrl = "http://appdata.4g.example." + ResUtils.getString(R.string.q1_url_cn) + ":800/api/";
    private static final String reviewUrl = "https://appdata-review.example." + ResUtils.getString(R.string.q1_url_cn) + "/api/";
    private static final String saUrl = "https://appdata-sa.example." + ResUtils.getString(R.string.q1_url_cn) + "/api/";
    private static final String eaUrl = "https://appdata-ea.example." + ResUtils.getString(R.string.q1_url_cn) + "/api/";
    /**
     * Production bases are built from the q1_domain resource rather than q1_url_cn and are
     * formatted with the login-config domain inside getUrl.
     */
    private static final String cnUrl = "https://appdata." + ResUtils.getString(R.string.q1_domain) + "/api/";

    /**
     * The mpay bases end without a slash because FREE, the only endpoint routed here, has an empty
     * path, so its full address is the base alone.
     */
    private static final String mpayLocalUrl = "http://mpay.4g.example." + ResUtils.getString(R.string.q1_url_cn) + ":800";
    private static final String mpayReviewUrl = "https://mpay-review.example." + ResUtils.getString(R.string.q1_url_cn);
    private static final String mpayUrl = "https://mpay." + ResUtils.getString(R.string.q1_domain);

    /**
     * These bases serve ORDER, the coupon endpoints, GET_ORDER_STATUS and CREATE_CODE; for example
     * getFullUrl(ORDER) in environment 3 is pmReviewUrl followed by order/add.
     */
    private static final String pmLocalUrl = "http://p-m.4g.example." + ResUtils.getString(R.string.q1_url_cn) + ":800/v2/api/";
    private static final String pmReviewUrl = "https://p-m-review.example." + ResUtils.getString(R.string.q1_url_cn) + "/v2/api/";
    private static final String pmUrl = "https://p-m." + ResUtils.getString(R.string.q1_domain) + "/v2/api/";

    /**
     * Fallback family for every endpoint that has no case of its own in getUrl, which covers the
     * login, profile, captcha, red packet and settings calls.
     */
    private static final String sdkLocalUrl = "http://sdkapi.4g.example." + ResUtils.getString(R.string.q1_url_cn) + ":800/api/sdk/v2/";
    private static final String sdkReviewUrl = "https://sdkapi-review.example." + ResUtils.getString(R.string.q1_url_cn) + "/api/sdk/v2/";
    private static final String sdkUrl = "https://sdkapi." + ResUtils.getString(R.string.q1_domain) + "/api/sdk/v2/";

    /**
     * The image endpoints use only these two bases: the test host in environment 4 and the ops
     * host for every other environment value.
     */
    private static final String bulletinTestUrl = "http://bulletin-api.test.exampleoa." + ResUtils.getString(R.string.q1_url_cn) + "/api/";
    private static final String opsUrl = "https://ops-api.example." + ResUtils.getString(R.string.q1_url_cn) + "/api/";

    /**
     * Returns the login-config domain unchanged, even when it is empty or null. When it is empty
     * and an activity is attached, the tip is posted through runOnUiThread so it is shown from the
     * UI thread even if getUrl runs on another thread; the warning does not change the return
     * value.
     */
    private static String getDomain() {
        String domain = SdkManager.getLoginConfig().getDomain();
        Log.d("Router", "getDomain:" + domain);
        if (TextUtils.isEmpty(domain) && Q1Sdk.getInstance().getActivity() != null) {
            Q1Sdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_not_find_domain_tips));
                }
            });
        }
        return domain;
    }

    /**
     * Returns the base for an endpoint, or null when its group has no branch for the environment:
     * the mpay, pm and default groups handle only 4, 3 and 0, so environments 1 and 2 yield null
     * for them.
     */
    public static String getUrl(Endpoint endpoint) {
        SdkConfig sdkConfigBean = Q1Sdk.getInstance().getSdkConfig();
        // A metadata value of -1 is treated as production (0); any non-null SdkConfig then
        // overrides it with its own environment, so the metadata value only matters while
        // getSdkConfig returns null.
        int environment = Q1MetaUtils.getEnvironment() == -1 ? 0 : Q1MetaUtils.getEnvironment();
        if (sdkConfigBean != null) {
            environment = sdkConfigBean.getEnvironment();
        }
        Q1LogUtils.d("environment：" + environment);
        String url = null;
        switch (endpoint) {
            // The log endpoints are the only group that supports environments 1 and 2. There a
            // host from metadata takes precedence and the constant is the fallback when that host
            // is empty; for example environment 1 with no hostAppDataEA gives eaUrl.
            case LOG_START:
            case LOG_LOGIN:
                if (environment == 4) {
                    url = localUrl;
                } else if (environment == 3) {
                    url = reviewUrl;
                } else if (environment == 2) {
                    url = Q1MetaUtils.hostAppDataSA();
                    Q1LogUtils.d("hostAppDataSA:" + url);
                    if (TextUtils.isEmpty(url)) {
                        url = saUrl;
                    }
                } else if (environment == 1) {
                    url = Q1MetaUtils.hostAppDataEA();
                    Q1LogUtils.d("hostAppDataEA:" + url);
                    if (TextUtils.isEmpty(url)) {
                        url = eaUrl;
                    }
                } else if (environment == 0) {
                    // Environment values outside 0 to 4 leave url null for this group.
                    url = String.format(cnUrl, getDomain());
                }
                break;
            case FREE:
                if (environment == 4) {
                    url = mpayLocalUrl;
                } else if (environment == 3) {
                    url = mpayReviewUrl;
                } else if (environment == 0) {
                    url = String.format(mpayUrl, getDomain());
                }
                break;
            case ORDER:
            case COUPONLIST:
            case GET_COUPON_CODE:
            case GET_ORDER_STATUS:
            case CREATE_CODE:
            case GET_COUPON_BALANCE:
                if (environment == 4) {
                    url = pmLocalUrl;
                } else if (environment == 3) {
                    url = pmReviewUrl;
                } else if (environment == 0) {
                    url = String.format(pmUrl, getDomain());
                }
                break;
            case UPLOAD_IMAGE:
            case UPLOAD_IMAGE_BY_ID:
            case GET_IMAGE_REVIEW_STATUS:
                if (environment == 4) {
                    url = bulletinTestUrl;
                } else {
                    url = opsUrl;
                }
                break;
            // Endpoints without their own case land here, so a new Endpoint constant goes to the
            // SDK host unless a case is added above.
            default:
                if (environment == 4) {
                    url = sdkLocalUrl;
                } else if (environment == 3) {
                    url = sdkReviewUrl;
                } else if (environment == 0) {
                    url = String.format(sdkUrl, getDomain());
                }
                break;
        }
        return url;
    }

    /**
     * Plain concatenation with no separator, so each base must end where its paths can follow
     * directly; every base here ends with a slash except the mpay ones, whose only endpoint has an
     * empty path.
     */
    public static String getFullUrl(Endpoint endpoint) {
        return getUrl(endpoint) + endpoint.getPath();
    }

    /**
     * Each constant holds a path relative to the base chosen by getUrl. Which base a constant gets
     * depends on the switch there, not on its position in this list.
     */
    public enum Endpoint {

        GET_APPSETTING("appsetting"),

        GET_APPSETTING_ENCRYPT("appsetting/v2"),

        GET_APPSETTING_CONFIG_VERSION("appsetting/configversion"),

        //获取VIP客服信息
        GET_VIP_APPSETTING("appsetting/GetVipConcactInfo"),

        GUEST_LOGIN("accounts/action/login/visitor"),
        ACCOUNT_LOGIN("accounts/action/login/account"),
        PHONE_LOGIN("accounts/action/login/mobile"),
        ACCOUNT_REGISTER("accounts/action/register/account"),

        REQUEST_CAPTCHA("captchas/action/send"),
        BINDING_CHECK("profile/bind/check"),
        PHONE_QUICKLY_LOGIN("accounts/action/login/quickly"),
        REAL_NAME("profile/bind/realname"),
        FIND_PWD("profile/find/pwd"),
        CHANGE_PWD("profile/change/pwd"),
        BIND_MOBILE("profile/bind/mobile"),


        /**
         * These two are the only endpoints routed to the app data log hosts in getUrl.
         */
        LOG_START("AppLog/AddAppStartLog"),
        LOG_LOGIN("AppLog/AddAppLoginLog"),

        BIND_PWD("profile/bind/pwd"),
        BIND_CAPTCHA("profile/bind/captcha"),

        CHECK_CAPTCHAS("captchas/action/check"),
        SEND_CAPTCHA("captchas/action/send/account"),

        CHECK_MOBILE("accounts/action/mobile/validate"),
        /**
         * 刷新accestoken
         */
        REFRESH_TAKENS("tokens/action/refresh"),

        //判断账号是否存在
        ACCOUNT_EXIST("accounts/action/exist"),
        /**
         * Empty path: the full address for FREE is just the mpay base.
         */
        FREE(""),
        ORDER("order/add"),
        CREATE_CODE("qrcode/create"),
        USERINFO("profile/detail"),
        SET_ACCOUNT("profile/bind/mobile/account/set"),

        /**
         * 判断某活动是否存在
         */
        REDPACKET_ISEXIST("redpacket/verify/isexist"),

        REDPACKET_MAIN("redpacket/main"),
        /**
         * 任务详情
         */
        REDPACKET_MAIN_TASK_DETAILS("redpacket/taskdetails"),

        /**
         * 提现记录
         */
        REDPACKET_WITHDRAW_RECORD("redpacket/withdraw/record"),

        /**
         * 领取记录
         */
        REDPACKET_WALLET_RECORD("redpacket/wallet/record"),

        /**
         * 提现主页信息
         */
        REDPACKET_WITHDRAW_MAIN("redpacket/withdraw/main"),

        /**
         * 提现
         */
        REDPACKET_WITHDRAW("redpacket/withdraw"),

        /**
         * 领取奖励
         */
        REDPACKET_WALLET_RECEIVE("redpacket/wallet/receive"),

        /**
         * 绑定支付宝
         */
        REDPACKET_BIND_ALIPAY("redpacket/bind/alipay"),

        /**
         * 绑定微信
         */
        REDPACKET_BIND_WXCHAT("redpacket/bind/wechat"),

        REDPACKET_WITHDRAW_TEMPLATE("redpacket/withdraw/template"),

        /**
         * 获取推荐过的玩家列表
         */
        ACCOUNT_RECOMMEND("accounts/recommend"),

        REG_LOGIN("accounts/action/registerlogin/account"),

        OPEN_USER_LOGIN("accounts/action/registerlogin/openuser"),
        /**
         * 防沉迷
         */
        ADDICATION("profile/prevent/addiction"),

        /**
         * Routed to the pm host along with the coupon and order endpoints that follow.
         */
        GET_COUPON_BALANCE("coupon/userrebate"),

        /**
         * 获取礼包码列表
         */
        COUPONLIST("coupon/list"),

        /**
         * 优惠券兑换
         */
        GET_COUPON_CODE("coupon/exchange"),

        /**
         * 查询订单状态
         */
        GET_ORDER_STATUS("order/status"),

        /**
         * 玩家上传图片
         */
        UPLOAD_IMAGE("bulletin/photo/upload"),

        /**
         * 玩家通过图片ID上传图片
         */
        UPLOAD_IMAGE_BY_ID("bulletin/photo/upload/imageId"),

        /**
         * 获取图片审核状态
         */
        GET_IMAGE_REVIEW_STATUS("bulletin/photo/status/single"),

        /**
         * 获取时间
         */
        GET_TIME("accounts/date"),
        /**
         * 老密码检验接口
         */
        CHECK_OLD_PWD("profile/action/check/oldpwd"),
        /**
         * 老密码修改接口
         */
        UPDATE_OLD_PWD("profile/action/update/oldpwd"),
        /**
         * 通过手机号找回账号
         */
        RETRIEVE_ACCOUNT_FOR_CAPTCHA("accounts/action/accountlist"),
        /**
         * 通过验证码找回账号列表
         */
        RETRIEVE_ACCOUNT_FOR_CAPTCHA_LIST("accounts/action/check/captchas/accountlist"),
        /**
         * 通过验证码找回账号并登录
         */
        RETRIEVE_ACCOUNT_CHECK_CAPTCHA_LOGIN("accounts/action/check/captchas/login"),
        /**
         * 通过验证码找回账号并重置密码
         */
        RETRIEVE_ACCOUNT_PWD("accounts/action/check/captchas/pwd"),
        /**
         * 通过实名找回账号
         */
        RETRIEVE_ACCOUNT_ID_CARD_ACCOUNTLIST("accounts/action/idcard/accountlist"),

        /**
         * 获取悬浮球配置
         */
        HOST_MENU_URL("levitatedsphere/appsettings"),

        MENU_SECOND_REQUEST("levitatedsphere/customizeforward");

        /**
         * Assigned only in the constructor and never changed afterwards, since no setter exists.
         */
        private String path;

        Endpoint(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

    }


}
