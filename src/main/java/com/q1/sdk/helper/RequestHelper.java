package com.q1.sdk.helper;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.ThirdEntity;
import com.q1.sdk.entity.UserCenterMenuEntity;
import com.q1.sdk.entity.VipEntity;
import com.q1.sdk.entity.redpacket.RedPacketEntity;
import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;
import com.q1.sdk.enums.pay.PayType;
import com.q1.sdk.network.ApiRouter;
import com.q1.sdk.network.ApiRouter.Endpoint;
import com.q1.sdk.network.RequestCallback;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One static method per request of the SDK's API. Each sends its values, under the names that
 * the stand-in server (stubs/server) reads too, to its ApiRouter endpoint with the session's
 * access token (Q1SpUtils) as a bearer token, and with the pid whose key encrypts the answer.
 * Answers to an InnerCallback go through RequestCallback: it decrypts them, parses result into the
 * callback's type and refreshes the token on 401. Order, coupon-exchange and WeChat answers are
 * plain JSON for a ResponseCallback.
 * RequestCallback reads the result type from the callback's class, so the result types that some
 * callers take through raw InnerCallbacks are relayed through a callback that names them.
 */
public class RequestHelper {
    private static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    /** The page last shown, sent with each request's timing report. */
    private static String pageId = "";
    private static RedPacketEntity redPacket;

    public static void setAccessToken(String accessToken) {
        Q1SpUtils.saveAccessToken(accessToken);
    }

    public static void onPageShow(String id) {
        pageId = id;
    }

    public static <T> void get(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("get", url, showLoading, params, callback);
    }

    public static <T> void post(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("post", url, showLoading, params, callback);
    }

    public static <T> void patch(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("patch", url, showLoading, params, callback);
    }

    private static <T> void send(String method, String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        RequestCallback<T> requestCallback = new RequestCallback.Builder<T>().url(url).showLoading(showLoading)
                .method(method).params(params).callback(callback).viewId(pageId).build();
        HttpUtils.request(method, url, headers(), params, requestCallback);
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        String token = Q1SpUtils.getAccessToken();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /** The pid and then the given name/value pairs. */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pid", Q1Utils.getPid());
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static <T> void get(Endpoint endpoint, InnerCallback<T> callback, Object... pairs) {
        get(ApiRouter.getFullUrl(endpoint), false, params(pairs), callback);
    }

    private static <T> void post(Endpoint endpoint, InnerCallback<T> callback, Object... pairs) {
        post(ApiRouter.getFullUrl(endpoint), true, params(pairs), callback);
    }

    // ---- configuration

    public static void fetchConfigVersion(InnerCallback<String> callback) {
        get(Endpoint.GET_APPSETTING_CONFIG_VERSION, callback);
    }

    public static void fetchConfigData(InnerCallback<ConfigEntity> callback) {
        get(Endpoint.GET_APPSETTING_ENCRYPT, callback);
    }

    public static void requestVipConfig(InnerCallback<VipEntity.ResultBean> callback) {
        get(Endpoint.GET_VIP_APPSETTING, callback);
    }

    public static void requestUserCenterMenu(InnerCallback<UserCenterMenuEntity> callback, boolean showLoading) {
        get(ApiRouter.getFullUrl(Endpoint.HOST_MENU_URL), showLoading, params(), callback);
    }

    // ---- log-in and session: the log-in again after a change to the account is a token refresh

    public static void refreshToken(InnerCallback<LoginEntity> callback, boolean showLoading) {
        post(ApiRouter.getFullUrl(Endpoint.REFRESH_TAKENS), showLoading,
                params("refreshToken", Q1SpUtils.getRefreshToken()), loginRelay(callback));
    }

    public static void refreshSession(InnerCallback<LoginEntity> callback, boolean showLoading) {
        refreshToken(callback, showLoading);
    }

    public static void refreshLogin(InnerCallback<LoginEntity> callback, boolean showLoading) {
        refreshToken(callback, showLoading);
    }

    public static void login(InnerCallback<LoginEntity> callback, boolean showLoading) {
        refreshToken(callback, showLoading);
    }

    public static void loginWithCallback(InnerCallback<LoginEntity> callback, boolean showLoading) {
        refreshToken(callback, showLoading);
    }

    public static void requestLogin(InnerCallback<LoginEntity> callback, boolean showLoading) {
        refreshToken(callback, showLoading);
    }

    /** Visitor log-in with this device's id. */
    public static void quickLogin(InnerCallback<LoginEntity> callback) {
        post(Endpoint.GUEST_LOGIN, loginRelay(callback), "uuid", Q1Utils.uuid());
    }

    public static void requestLogin(InnerCallback<LoginEntity> callback) {
        quickLogin(callback);
    }

    public static void loginByAccount(String account, String password, InnerCallback<LoginEntity> callback) {
        post(Endpoint.ACCOUNT_LOGIN, loginRelay(callback), "account", account, "password", password);
    }

    public static void accountLogin(String account, String password, InnerCallback<LoginEntity> callback) {
        loginByAccount(account, password, callback);
    }

    public static void requestAccountLogin(String account, String password, InnerCallback<LoginEntity> callback) {
        loginByAccount(account, password, callback);
    }

    /** Logs in, registering the account first when it does not exist. */
    public static void submitAccount(String account, String password, InnerCallback<LoginEntity> callback) {
        post(Endpoint.REG_LOGIN, loginRelay(callback), "account", account, "password", password);
    }

    /** Registers an account; a visitor's session becomes that account. */
    public static void upgradeRegister(String account, String password, InnerCallback<LoginEntity> callback) {
        login(account, password, true, callback);
    }

    /** Log-in with a third party's answer (log-in type 7 WeChat, 8 QQ). */
    public static void openUserLogin(int loginType, String authInfo, InnerCallback<LoginEntity> callback) {
        post(Endpoint.OPEN_USER_LOGIN, loginRelay(callback), "loginType", loginType, "authInfo", authInfo);
    }

    public static void login(String account, String password, boolean showLoading, InnerCallback<LoginEntity> callback) {
        post(ApiRouter.getFullUrl(Endpoint.ACCOUNT_REGISTER), showLoading,
                params("account", account, "password", password), loginRelay(callback));
    }

    /** Phone and captcha log-in; an unknown phone is registered. */
    public static void login(String mobile, String captcha, boolean register, int type, InnerCallback<LoginEntity> callback) {
        post(Endpoint.PHONE_LOGIN, loginRelay(callback), "mobile", mobile, "captcha", captcha, "register", register, "type", type);
    }

    /** One-key log-in: the carrier's token names the SIM's phone; an unknown phone is registered. */
    public static void oneKeyLogin(String token, InnerCallback<LoginEntity> callback) {
        post(Endpoint.PHONE_QUICKLY_LOGIN, loginRelay(callback), "token", token);
    }

    public static void captchaLogin(String userId, String userName, String mobile, String captcha, int type,
                                    InnerCallback<LoginEntity> callback) {
        post(Endpoint.RETRIEVE_ACCOUNT_CHECK_CAPTCHA_LOGIN, loginRelay(callback), "userId", userId,
                "userName", userName, "mobile", mobile, "captcha", captcha, "type", type);
    }

    public static void checkAccountExist(String account, final InnerCallback<Boolean> callback) {
        get(Endpoint.ACCOUNT_EXIST, new InnerCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        }, "account", account);
    }

    public static void getRecommendAccount(final InnerCallback<RegAccountsEntity> callback) {
        get(Endpoint.ACCOUNT_RECOMMEND, new InnerCallback<RegAccountsEntity>() {
            @Override
            public void onSuccess(RegAccountsEntity data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public static void requestRecommend(InnerCallback<RegAccountsEntity> callback) {
        getRecommendAccount(callback);
    }

    // ---- captchas: the answer is the masked phone the code went to

    public static void requestCode(String mobile, int type, InnerCallback<String> callback) {
        post(Endpoint.REQUEST_CAPTCHA, textRelay(callback), "mobile", mobile, "type", type);
    }

    /** Sends a captcha to the phone bound to an account. */
    public static void requestCodeByType(String account, int type, InnerCallback<String> callback) {
        post(Endpoint.SEND_CAPTCHA, textRelay(callback), "account", account, "type", type);
    }

    /** Sends a captcha to a phone whose accounts are to be found. */
    public static void sendCaptcha(String mobile, InnerCallback<Response> callback) {
        post(Endpoint.RETRIEVE_ACCOUNT_FOR_CAPTCHA, callback, "mobile", mobile);
    }

    public static void queryAccountList(String mobile, String captcha, int type, InnerCallback<List<RetrieveAccountEntity>> callback) {
        post(Endpoint.RETRIEVE_ACCOUNT_FOR_CAPTCHA_LIST, callback, "mobile", mobile, "captcha", captcha, "type", type);
    }

    public static void searchAccountsByIdCard(String idCard, InnerCallback<List<RetrieveAccountEntity>> callback) {
        post(Endpoint.RETRIEVE_ACCOUNT_ID_CARD_ACCOUNTLIST, callback, "idCard", idCard);
    }

    // ---- profile of the logged-in user

    public static void realNameAuth(String name, String idCard, InnerCallback<String> callback) {
        post(Endpoint.REAL_NAME, textRelay(callback), "name", name, "idCard", idCard);
    }

    public static void requestAddiction(final InnerCallback<AddictionEntity> callback) {
        get(Endpoint.ADDICATION, new InnerCallback<AddictionEntity>() {
            @Override
            public void onSuccess(AddictionEntity data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Binds a phone to the user; a visitor with a phone is no longer a visitor. */
    public static void bindPhone(String mobile, String captcha, boolean sendGood, InnerCallback<String> callback) {
        post(Endpoint.BIND_MOBILE, textRelay(callback), "mobile", mobile, "captcha", captcha, "sendGood", sendGood);
    }

    public static void loginByCode(String mobile, String captcha, boolean registerMode, InnerCallback<String> callback) {
        post(Endpoint.BIND_MOBILE, textRelay(callback), "mobile", mobile, "captcha", captcha, "registerMode", registerMode);
    }

    /** Whether the account a visitor wants to join has a phone, to pick captcha or password. */
    public static void bindAccount(String account, InnerCallback<BindingEntity> callback) {
        post(Endpoint.BINDING_CHECK, callback, "account", account);
    }

    public static void bindAccountByCode(String account, String captcha, InnerCallback<String> callback) {
        post(Endpoint.BIND_CAPTCHA, textRelay(callback), "account", account, "captcha", captcha);
    }

    public static void bindAccountByPassword(String account, String password, InnerCallback<String> callback) {
        post(Endpoint.BIND_PWD, textRelay(callback), "account", account, "password", password);
    }

    /** Gives a user an account name and password: the values come in the order AccountLoginPresenter passes them. */
    public static void setAccount(String account, String password, String captcha, InnerCallback<String> callback) {
        post(Endpoint.SET_ACCOUNT, textRelay(callback), "account", account, "password", password, "captcha", captcha);
    }

    public static void setPassword(String password, InnerCallback<String> callback) {
        post(Endpoint.CHANGE_PWD, textRelay(callback), "password", password);
    }

    /** Sets the new password of a user who has proved the bound phone. */
    public static void checkOldPassword(String password, InnerCallback<String> callback) {
        setPassword(password, callback);
    }

    public static void verifyOldPassword(String oldPassword, InnerCallback<String> callback) {
        post(Endpoint.CHECK_OLD_PWD, textRelay(callback), "oldPassword", oldPassword);
    }

    public static void resetPassword(String oldPassword, String password, InnerCallback<String> callback) {
        post(Endpoint.UPDATE_OLD_PWD, textRelay(callback), "oldPassword", oldPassword, "password", password);
    }

    /** Sets an account's password with the captcha sent to its phone. */
    public static void updatePassword(String account, String password, String captcha, InnerCallback<String> callback) {
        post(Endpoint.FIND_PWD, textRelay(callback), "account", account, "password", password, "captcha", captcha);
    }

    /** The order of ConfirmContract: account, password, captcha. */
    public static void confirmResetPassword(String account, String password, String captcha, InnerCallback<String> callback) {
        updatePassword(account, password, captcha, callback);
    }

    public static void findPasswordByCaptcha(String account, String captcha, int type, InnerCallback<String> callback) {
        post(Endpoint.CHECK_CAPTCHAS, textRelay(callback), "account", account, "captcha", captcha, "type", type);
    }

    /** A found account's new password: the values come in the order RegisterPresenter passes them. */
    public static void modifyPassword(int userId, String account, String mobile, String captcha, int type,
                                      String password, InnerCallback<String> callback) {
        post(Endpoint.RETRIEVE_ACCOUNT_PWD, textRelay(callback), "userId", userId, "account", account,
                "mobile", mobile, "captcha", captcha, "type", type, "password", password);
    }

    // ---- red packets

    /** Answers errorCode 1073 while the activity is open. */
    public static void checkRedPacketExist(int serverId, InnerCallback<String> callback) {
        get(Endpoint.REDPACKET_ISEXIST, textRelay(callback), "serverId", serverId);
    }

    public static void requestRedPacket(String roleId, int serverId, boolean useCache, final InnerCallback<RedPacketEntity> callback) {
        if (useCache && redPacket != null) {
            callback.onSuccess(redPacket, "");
            return;
        }
        get(Endpoint.REDPACKET_MAIN, new InnerCallback<RedPacketEntity>() {
            @Override
            public void onSuccess(RedPacketEntity data, String msg) {
                redPacket = data;
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        }, "roleId", roleId, "serverId", serverId);
    }

    public static void getRedPacketMainTask(String roleId, int serverId, long redPacketId, int typeId, long deadLineTime,
                                            InnerCallback<List<RedPacketTaskDetailEntity>> callback) {
        get(Endpoint.REDPACKET_MAIN_TASK_DETAILS, callback, "roleId", roleId, "serverId", serverId,
                "redPacketId", redPacketId, "typeId", typeId, "deadLineTime", deadLineTime);
    }

    public static void receiveRedPackets(long redPacketId, int id, Integer[] recordIds, InnerCallback<String> callback) {
        post(Endpoint.REDPACKET_WALLET_RECEIVE, textRelay(callback), "redPacketId", redPacketId, "id", id,
                "recordIds", Arrays.asList(recordIds));
    }

    /** Withdraws the wallet of the red-packet activity. */
    public static void withdrawRedPacket(long redPacketId, InnerCallback<String> callback) {
        post(Endpoint.REDPACKET_WITHDRAW, textRelay(callback), "redPacketId", redPacketId);
    }

    // ---- pay and coupons

    public static void createOrder(String gameOrderNo, String serverId, String roleId, String userId, String money,
                                   String orderItem, String orderNo, String orderSign, String developerPayload,
                                   String notifyUrl, ResponseCallback<OrderEntity> callback) {
        HttpUtils.request("post", ApiRouter.getFullUrl(Endpoint.ORDER), headers(), params("gameOrderNo", gameOrderNo,
                "serverId", serverId, "roleId", roleId, "userId", userId, "money", money, "orderItem", orderItem,
                "orderNo", orderNo, "orderSign", orderSign, "developerPayload", developerPayload,
                "notifyUrl", notifyUrl), callback);
    }

    /** An order paid partly with a coupon (couponId) or the balance (couponId -1). */
    public static void createDiscountOrder(String gameOrderNo, String serverId, String roleId, String userId, String money,
                                           String orderItem, String orderNo, String orderSign, String developerPayload,
                                           String notifyUrl, long couponId, String deduction, PayType payType,
                                           ResponseCallback<OrderEntity> callback) {
        HttpUtils.request("post", ApiRouter.getFullUrl(Endpoint.ORDER), headers(), params("gameOrderNo", gameOrderNo,
                "serverId", serverId, "roleId", roleId, "userId", userId, "money", money, "orderItem", orderItem,
                "orderNo", orderNo, "orderSign", orderSign, "developerPayload", developerPayload,
                "notifyUrl", notifyUrl, "couponId", couponId, "deduction", deduction,
                "payType", payType.getValue()), callback);
    }

    /** The order's state on the server: its code and message are the game's pay result. */
    public static void queryOrderStatus(String orderNo, ResponseCallback<OrderEntity> callback) {
        HttpUtils.request("get", ApiRouter.getFullUrl(Endpoint.GET_ORDER_STATUS), headers(), params("orderNo", orderNo), callback);
    }

    /** The pay code of an order for its type: the url of the page the code is paid on. */
    public static void createCode(String orderNo, String type, ResponseCallback<OrderEntity> callback) {
        HttpUtils.request("post", ApiRouter.getFullUrl(Endpoint.CREATE_CODE), headers(), params("orderNo", orderNo,
                "type", type), callback);
    }

    public static void queryBalance(String gameOrderNo, int price, InnerCallback<CouponBalanceResponse> callback) {
        get(Endpoint.GET_COUPON_BALANCE, callback, "gameOrderNo", gameOrderNo, "price", price);
    }

    /** amount in cents. */
    public static void queryCouponList(long userId, long roleId, int amount, String orderNo,
                                       InnerCallback<List<CouponListEntity>> callback) {
        get(Endpoint.COUPONLIST, callback, "userId", userId, "roleId", roleId, "amount", amount, "orderNo", orderNo);
    }

    public static void exchangeCode(String userName, String code, ResponseCallback<Response<Object>> callback) {
        HttpUtils.request("post", ApiRouter.getFullUrl(Endpoint.GET_COUPON_CODE), headers(),
                params("userName", userName, "code", code), callback);
    }

    /** Exchanges a WeChat authorization code for the user's access token and openid. */
    public static void getWxInfo(String appId, String secret, String code, final ResponseCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", appId);
        params.put("secret", secret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // the test environment (4) asks the stand-in on this machine, in plain http as its other hosts
        String url = Q1Sdk.getInstance().isTestEnvironment() ? WX_ACCESS_TOKEN_URL.replace("https:", "http:") : WX_ACCESS_TOKEN_URL;
        HttpUtils.get(url, params, new ResponseCallback<ThirdEntity>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(ThirdEntity data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                callback.onFailure(statusCode, error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    // ---- relays that name the result type for raw callers

    private static InnerCallback<LoginEntity> loginRelay(final InnerCallback<LoginEntity> callback) {
        return new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }

    private static InnerCallback<String> textRelay(final InnerCallback<String> callback) {
        return new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }
}
