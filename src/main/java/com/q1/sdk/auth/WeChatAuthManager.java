/*
 * Runs WeChat login through the WeChat open SDK. login sends a SendAuth request, and
 * WXEntryActivity later passes the reply to handleWxIntent. That method forwards it to
 * onAuthResult on the AuthManager returned by SdkManager.getAuthManager(7), which exchanges the
 * code through RequestHelper.getWxInfo and reports the ThirdEntity as JSON to the stored callback.
 * Whether the SDK is present is probed once by reflection and kept in wxAvailable. appSecret is
 * set only by login, so onAuthResult needs login to have run on the same instance.
 */
package com.q1.sdk.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.ThirdEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.AuthManager;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuthManager implements AuthManager {

    private boolean wxAvailable;
    private boolean checked = false;
    public static final String TAG = "WeChatAuthManagerImpl";
    public InnerCallback<String> callback;
    private String appId;
    private String appSecret;

    private void checkWxSdk() {
        // checked becomes true after the first probe whatever the outcome, so a missing SDK is
        // never probed again.
        if (!checked) {
            try {
                //检测wx类
                Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                wxAvailable = true;
            } catch (Exception e) {
                wxAvailable = false;
            }
        }
        checked = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(InnerCallback<String> callback) {
        checkWxSdk();
        // Each of these early returns leaves the callback uncalled, so the caller receives no
        // result.
        if (!wxAvailable) {
            Log.e(TAG, "wx init fail" + wxAvailable);
            return;
        }
        appId = Q1MetaUtils.getWxAppId();
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "appId is null" + appId);
            return;
        }
        appSecret = Q1MetaUtils.getWxSecret();
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "secret is null" + appSecret);
            return;
        }


        IWXAPI api = WXAPIFactory.createWXAPI(Q1Sdk.getInstance().getActivity(), appId);
        api.registerApp(appId);
        // The callback is stored only after every check passes.
        this.callback = callback;
        // If WeChat is not installed, a toast is shown and the callback is never called.
        if (isAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // The request is sent through a second IWXAPI created with the same appId; registerApp
            // ran on the first one.
            WXAPIFactory.createWXAPI(Q1Sdk.getInstance().getActivity(), appId).sendReq(req);
        } else {
            Q1ToastUtils.showTips("未安装微信");
        }
    }

    @Override
    public void resetLogin(InnerCallback<String> callback, int userId) {
    }

    /**
     * 处理微信的转发，
     *
     * @param activity
     */
    @Override
    public void handleWxIntent(final WXEntryActivity activity) {
        if (activity == null) {
            return;
        }
        checkWxSdk();
        if (!wxAvailable) {
            Log.e(TAG, "wx init fail" + wxAvailable);
            return;
        }
        // Overwrites the appId field, which onAuthResult later passes to getWxInfo.
        appId = Q1MetaUtils.getWxAppId();
        if (TextUtils.isEmpty(appId)){
            appId = "YOUR_WX_APP_ID";
        }

        final Intent intent = activity.getIntent();
        IWXAPI api = WXAPIFactory.createWXAPI(Q1Sdk.getInstance().getActivity(), appId);
        api.handleIntent(intent, new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
                Log.e(TAG, "onReq OK" + req.openId);
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i("WXTest", "onResp:------" + resp.toString());
                Log.i("WXTest", "erroe_code:------" + resp.errCode);
                // The response goes to whatever SdkManager.getAuthManager(7) returns, not
                // necessarily this object, so the callback and appSecret must be on that instance.
                // The entry activity is then closed.
                SdkManager.getAuthManager(7).onAuthResult(resp);
                activity.finish();
            }
        });


    }

    @Override
    public void onAuthResult(Object obj) {
        Log.e(TAG, "onResultCallback" + wxAvailable);
        // wxAvailable is false until checkWxSdk runs, so an instance that never ran login,
        // handleWxIntent or isAppInstalled ignores every result.
        if (!wxAvailable) {
            return;
        }

        BaseResp resp = null;
        // Anything that is not a BaseResp is ignored without calling the callback.
        if (obj instanceof BaseResp) {
            resp = (BaseResp) obj;
        }
        if (resp == null) {
            return;
        }

        Log.e(TAG, "onResultCallback" + resp.toString());
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.e(TAG, "onResp OK");

                // 这里可以通过微信授权登录后获得的code向第三方服务器请求获得access_token、openid等信息
                //第一步：获取code
                if (resp instanceof SendAuth.Resp) {
                    // The one-time code is exchanged for user info using the appId and appSecret
                    // fields set earlier.
                    String code = ((SendAuth.Resp) resp).code;
                    RequestHelper.getWxInfo(appId, appSecret, code, new ResponseCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object obj) {
                            handleEntity((ThirdEntity)obj);
                        }


                        public void handleEntity(ThirdEntity entity) {
                            // A null entity leaves the callback uncalled.
                            if (entity != null) {
                                Log.e(TAG, "getWxInfo onSuccess= " + GsonUtils.toJson(entity));
                                // Both branches report success with the entity JSON; a nonzero
                                // errcode only swaps the message for the entity's errmsg.
                                if (entity.getErrcode() == 0) {
                                    callback.onSuccess(GsonUtils.toJson(entity),"获取用户信息成功");
                                } else {
                                    callback.onSuccess(GsonUtils.toJson(entity), entity.getErrmsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable throwable) {
                            // The request failure keeps its code but gets a fixed message.
                            callback.onFailure(code,"获取用户信息失败");
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    Log.e(TAG, "onResp code = " + code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e(TAG, "onResp ERR_USER_CANCEL ");
                // Cancellation, denial and any other error code all go to onFailure with WeChat's
                // errCode.
                callback.onFailure(BaseResp.ErrCode.ERR_USER_CANCEL,"取消登录");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e(TAG, "onResp ERR_AUTH_DENIED");
                callback.onFailure(BaseResp.ErrCode.ERR_AUTH_DENIED,"拒绝登录");
                break;
            default:
                Log.e(TAG, "onResp default errCode " + resp.errCode);
                callback.onFailure(resp.errCode,"未知错误");
                break;
        }
    }


    @Override
    public int getAuthType() {
        return 0;
    }

    @Override
    public boolean isAppInstalled() {
        checkWxSdk();
        if (!wxAvailable) {
            Log.e(TAG, "wx init fail" + wxAvailable);
            // Without the SDK, the answer comes from Q1Utils.supportWechat() instead.
            return Q1Utils.supportWechat();
        }
        // Uses the appId field, which stays null until login or handleWxIntent sets it.
        IWXAPI api = WXAPIFactory.createWXAPI(Q1Sdk.getInstance().getActivity(), appId);

        return  api.isWXAppInstalled();
    }


}
