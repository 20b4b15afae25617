/*
 * Handles the outcome of one SDK HTTP request and turns it into a call on the caller's
 * InnerCallback. A Builder collects the URL, method, params, loading flag, view id and callback.
 * onStart stamps the start time and may show a loading view. onSuccess decrypts and parses the
 * body, and onFailure maps HTTP errors, refreshing the session on 401 and 403 and then replaying
 * the request. Parsed results and HTTP errors are also timed and uploaded through reportRequest,
 * and onFinish hides the loading view.
 */
package com.q1.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.q1.common.http.callback.StringResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.ErrorEntity;
import com.q1.sdk.entity.HttpUploadEntity;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.LoginSession;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.Map;

public class RequestCallback<T> extends StringResponseCallback {
    private final String url;
    private final boolean showLoading;
    private final String method;
    private final Map<String, Object> params;
    private final InnerCallback<T> callback;
    /**
     * The constructor replaces this default with the builder's value, which is null unless viewId
     * was set.
     */
    private String viewId = "";

    private long startTime = 0;
    private long endTime = 0;
    private long cost = 0;
    private HttpUploadEntity uploadEntity;

    public RequestCallback(Builder<T> builder) {
        this.url = builder.url;
        this.showLoading = builder.showLoading;
        this.method = builder.method;
        this.params = builder.params;
        this.callback = builder.callback;
        this.viewId = builder.viewId;
        uploadEntity = new HttpUploadEntity();
    }

    // Refreshes the session and then repeats the original request with the same method
    private void refreshSession() {
        // The session is captured before the refresh so the new login entity is saved into it when
        // the refresh answer arrives.
        final LoginSession loginSession = SdkManager.getLoginSession();
        RequestHelper.refreshToken(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity data, String details) {
                handleSessionRefreshed(data, details);
            }

            @Override
            public void onFailure(int code, String reason) {
                ReportHelper.report(ReportConstants.REQUEST_REFRESH_SESSION_FAILED, ReportHelper.buildParams(reason, code));
                SdkManager.getNavigator().handleSessionExpired();
            }

            public void handleSessionRefreshed(LoginEntity entity, String details) {
                loginSession.saveLoginEntity(entity);
                RequestHelper.setAccessToken(entity.getAccessToken());

                ReportHelper.report(ReportConstants.REQUEST_REFRESH_SESSION_SUC, ReportHelper.buildParams(details, 0));

                // The replay goes through RequestHelper with the stored method, params and
                // callback, so the caller receives the result of the repeated request; a method
                // other than lowercase post, get or patch is not replayed.
                if (method.equals("post")) {
                    RequestHelper.post(url, showLoading, params, callback);
                } else if (method.equals("get")) {
                    RequestHelper.get(url, showLoading, params, callback);
                } else if (method.equals("patch")) {
                    RequestHelper.patch(url, showLoading, params, callback);
                }
            }
        }, false);
    }

    /**
     * cost is end minus start; for example start 1000 and end 1350 give 350 ms. startTime stays 0
     * if onStart never ran, and then cost equals endTime.
     */
    private void reportRequest(int statusCode, String message) {
        endTime = System.currentTimeMillis();
        cost = endTime - startTime;
        uploadEntity.setApi(SdkManager.getReportDataManager().getHttpUploadPageId(url));
        uploadEntity.setCost(cost);
        uploadEntity.setEndtime(endTime);
        uploadEntity.setStarttime(startTime);
        uploadEntity.setViewID(viewId);
        uploadEntity.setMessage(message);
        uploadEntity.setStatuscode(statusCode);
        Q1LogUtils.d("网络请求结果:" + uploadEntity.toString());
        SdkManager.getReportDataManager().uploadHttpRequest(uploadEntity);
    }

    // Long responses are logged in chunks of 3072 characters
    private void logResponse(Response<Object> response) {
        String res = "解密配置数据成功:" + response.toString();
        if (res.length() > 3072) {
            while (3072 < res.length()) {
                String substring = res.substring(0, 3072) ;
                Q1LogUtils.d(substring);
                res = res.replace(substring, "");
            }
            Q1LogUtils.d(res);
        } else {
            Q1LogUtils.d(res);
        }
    }

    /**
     * Any exception inside the try, including one thrown by the caller's onSuccess, ends in
     * onFailure with code -2.
     */
    public void parseResponse(String result) {
        try {
            String decrypted = AesUtils.decryptWithKey(AesUtils.derivePidKey(), result);

            // A null decryption result or a null parse result fails with -2, and reportRequest is
            // not called.
            if (decrypted == null) {
                callback.onFailure(-2, "数据解密失败");
            } else {
                Response<Object> response = GsonUtils.toBean(decrypted.trim(), Response.class);
                if (response == null) {
                    callback.onFailure(-2, "数据转换失败");
                } else {
                    logResponse(response);
                    if (response.getErrorCode() == 0) {
                        // JsonParser converts the result field into the callback's generic type
                        // and throws when the callback class declares none; that exception lands
                        // in the outer catch.
                        T data = (T) JsonParser.getInstance().fromJson(response.getResult(), callback.getClass());
                        String resultMsg = response.getMessage();
                        try {
                            // When data parses to -1 the message becomes message@@@-1; for example
                            // message ok with data -1 gives ok@@@-1. Non-numeric data throws
                            // NumberFormatException, which is only logged and leaves the message
                            // unchanged.
                            if (response.getData() != null && !response.getData().isEmpty() && Integer.parseInt(response.getData()) == -1) {
                                resultMsg = resultMsg + "@@@" + response.getData();
                            }
                        } catch (Exception e) {
                            Q1LogUtils.d("parseInt解析date异常" + e.getMessage());
                        }
                        callback.onSuccess(data, resultMsg);
                        // The fallback text affects only the reported message; the callback has
                        // already received the original one.
                        if (TextUtils.isEmpty(resultMsg)) {
                            resultMsg = "请求成功";
                        }
                        reportRequest(response.getErrorCode(), resultMsg);
                    } else {
                        reportRequest(response.getErrorCode(), response.getMessage());
                        callback.onFailure(response.getErrorCode(), response.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(-2, "数据解析异常");
        }
    }

    @Override
    public void onFailure(int errorNo, Throwable strMsg) {
        Q1LogUtils.d(errorNo + "onFailure:" + strMsg.getMessage());

        // subUrl is the URL without its query string, so a/b?x=1 becomes a/b; it labels the error
        // reports.
        String subUrl = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") == -1) {
                subUrl = url;
            } else {
                subUrl = url.substring(0, url.indexOf("?"));
            }
        }
        String resMsg = strMsg.getMessage();

        // A 403 always triggers a refresh, so the caller is answered only through the replayed
        // request or the expired-session path.
        if (errorNo == 403) {
            refreshSession();
            return;
        }

        if (errorNo == 401) {
            // A 401 on the refresh endpoint fails directly instead of refreshing again, which
            // keeps a failing refresh from calling itself.
            if (url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.REFRESH_TAKENS))) {
                ReportManager.getInstance().reportHttpError(resMsg, errorNo, subUrl);
                reportRequest(errorNo, resMsg);
                callback.onFailure(errorNo, resMsg);
            } else {
                refreshSession();
            }
            return;
        }

        // A 500 replaces the server text with the local service error string and passes code 500
        // to the caller.
        if (errorNo == 500) {
            String errMsg = ResUtils.getString(R.string.q1_service_err);
            reportRequest(errorNo, errMsg);
            callback.onFailure(500, errMsg);

            ReportManager.getInstance().reportHttpError(errMsg, errorNo, subUrl);
            return;
        }

        try {
            // resMsg is expected to be a JSON error body; unparseable text, or a null entity that
            // throws on getMessage, drops into the catch below. The caller gets the body's own
            // errorCode, while reportRequest records the HTTP code and the raw text.
            ErrorEntity errorEntity = GsonUtils.toBean(resMsg, ErrorEntity.class);
            String resultMsg = errorEntity.getMessage();
            try {
                if (errorEntity.getData() != null && !errorEntity.getData().isEmpty() && Integer.parseInt(errorEntity.getData()) == -1) {
                    resultMsg = resultMsg + "@@@" + errorEntity.getData();
                }
            } catch (Exception e) {
                Q1LogUtils.d("parseInt解析date异常" + e.getMessage());
            }
            reportRequest(errorNo, resMsg);
            callback.onFailure(errorEntity.getErrorCode(), resultMsg);
            ReportManager.getInstance().reportHttpError(errorEntity.getMessage(), errorEntity.getErrorCode(), subUrl);
        } catch (Exception e) {
            Log.d("onFailure exception:", e.getMessage());
            if (!TextUtils.isEmpty(resMsg)) {
                if (resMsg.contains("UnknownHostException") || resMsg.contains("SocketTimeoutException") || resMsg.contains("timeout")) {
                    resMsg = ResUtils.getString(R.string.q1_hint_network);
                }
            }

            String msg = "";
            // For GET_APPSETTING, GET_APPSETTING_ENCRYPT, ACCOUNT_EXIST, ADDICATION and
            // REDPACKET_ISEXIST the message stays empty, so these calls fail without the generic
            // failure text.
            if (!url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.GET_APPSETTING)) && !url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.GET_APPSETTING_ENCRYPT)) && !url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.ACCOUNT_EXIST)) && !url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.ADDICATION)) && !url.contains(ApiRouter.getFullUrl(ApiRouter.Endpoint.REDPACKET_ISEXIST))) {
                msg = ResUtils.getString(R.string.q1_request_fail);
            }
            // Code -10 and timeout or unknown-host failures always get the network hint, including
            // for the endpoints listed above.
            if (errorNo == -10 || ResUtils.getString(R.string.q1_hint_network).equals(resMsg)) {
                msg = ResUtils.getString(R.string.q1_hint_network);
            }
            Log.d("onFailure callback:", msg + ",code:" + errorNo);
            ReportManager.getInstance().reportHttpError(msg, errorNo, subUrl);
            reportRequest(errorNo, msg);
            // On this path the caller always receives code -1, whatever errorNo was.
            callback.onFailure(-1, msg);
        }
    }

    @Override
    public void onFinish() {
        // Hides the loading view whether or not showLoading was set.
        SdkManager.getNavigator().hideLoading();
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
        Q1LogUtils.d("开始网络请求:" + startTime);
        if (showLoading) {
            SdkManager.getNavigator().showLoading();
        }
    }

    @Override
    public void onSuccess(String result) {
        parseResponse(result);
    }


    /**
     * Holds the values that build copies into a new RequestCallback; showLoading defaults to
     * false, and the other fields stay null until set.
     */
    public static class Builder<T> {

        private String url;
        private boolean showLoading = false;
        private String method;
        private String viewId;
        private Map<String, Object> params;
        private InnerCallback<T> callback;

        public Builder() {
        }

        public Builder<T> callback(InnerCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder<T> showLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * This string is matched case-sensitively against post, get and patch when a refreshed
         * request is replayed.
         */
        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public Builder<T> viewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        public RequestCallback<T> build() {
            return new RequestCallback<>(this);
        }
    }
}
