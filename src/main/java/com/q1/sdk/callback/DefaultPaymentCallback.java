/*
 * Handles the response to a payment order request. onStart and onFinish show and hide a loading
 * dialog. onFailure maps the status to a message, notifies the optional OrderCallBack, reports the
 * pay event, shows a tip and sends a FreeBo result through CallbackManager. onSuccess treats order
 * code 1 as success: it reports it, closes the dialogs and opens either a code-pay screen or a
 * FreeActivity with the order URL, depending on isSupport. Any other code is passed on as a
 * failure.
 */
package com.q1.sdk.callback;

import android.content.Context;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.free.CodePayActivity;
import com.q1.sdk.free.FreeActivity;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.ui.LoadingDialogHelper;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

public class DefaultPaymentCallback implements ResponseCallback<OrderEntity> {
    private PayParams payParams;
    private boolean isSupport;
    private String type;
    private Context mContext;
    /**
     * Reused FreeBo whose code and message are overwritten before each onFreeResult call; on
     * success it is also handed to FreeActivity.
     */
    private FreeBo mPaymentBo = new FreeBo();
    private OrderCallBack callBack;
    private LoadingDialogHelper payLoadingDialog;

    public DefaultPaymentCallback(Context context, PayParams payParams, boolean isSupport, String type) {
        this.payParams = payParams;
        this.isSupport = isSupport;
        this.type = type;
        this.mContext = context;
        // The field is still null in a new object, so every instance creates its own dialog here.
        if (payLoadingDialog == null) {
            payLoadingDialog = new LoadingDialogHelper(context, "");
        }
    }


    /**
     * Returns without reporting when payParams is null. Otherwise the extra gets ";code=…;msg=…"
     * appended, and code 0 also sets the action to payOrderOk; other codes keep the action from
     * getPaymentEventParams.
     */
    private void reportPayEvent(int code, String msg) {
        if (payParams == null) {
            Q1LogUtils.d("Order():reportPayEvent payParams is null");
            return;
        }

        String extra = Q1Utils.wrapperPayExtra(payParams);
        EventParams paymentEventParams = Q1Utils.getPaymentEventParams(payParams, extra);
        paymentEventParams.setExtra(extra + ";code=" + code + ";msg=" + msg);
        if (code == 0) {
            paymentEventParams.setAction("payOrderOk");
        }
        ReportManager.getInstance().track(paymentEventParams);
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        String errorMsg = error.getMessage();
        Q1LogUtils.d("use pay coupon onFailure: " + errorMsg);
        // Status 500 uses the service-error text; status -10, or a message naming
        // UnknownHostException or a timeout, uses the network hint instead.
        if (statusCode == 500) {
            errorMsg = ResUtils.getString(R.string.q1_service_err);
        }
        if (statusCode == -10 || (errorMsg != null && (errorMsg.contains("UnknownHostException") || errorMsg.contains("SocketTimeoutException") || errorMsg.contains("timeout")))) {
            errorMsg = ResUtils.getString(R.string.q1_hint_network);
        }
        if (callBack != null) {
            callBack.onOrderFailure(errorMsg);
        }
        reportPayEvent(statusCode, errorMsg);

        Q1ToastUtils.showTips(errorMsg);
        // status 4: the payment app needs to be installed
        if (statusCode == 4){
            mPaymentBo.code = 1003;
        }else {
            mPaymentBo.code = 1002;
        }

        // The FreeBo message keeps the raw exception message, not the mapped text shown in the
        // tip.
        mPaymentBo.message = error.getMessage();

        CallbackManager.getInstance().onFreeResult(mPaymentBo);
    }


    @Override
    public void onFinish() {
        if (payLoadingDialog != null) {
            payLoadingDialog.dismiss();
        }
    }
    @Override
    public void onStart() {
        if (payLoadingDialog != null) {
            payLoadingDialog.show();
        }
    }

    @Override
    public void onSuccess(OrderEntity entity) {
        Q1LogUtils.d("xxxxxxxxxxxxonSuccess: "+entity);
        Q1LogUtils.d("use pay coupon success: ");
        // onRefreshOrder fires before the null check, so it runs even when entity is null; a null
        // entity then returns with no report or result.
        if (callBack != null) {
            callBack.onRefreshOrder();
        }

        OrderEntity orderResult = entity;
        if (orderResult == null) {
            return;
        }

        // Any code other than 1 counts as failure: the server message is shown and passed to the
        // OrderCallBack, and the order's own code goes out in the FreeBo.
        if (orderResult.getCode() != 1) {
            Q1ToastUtils.showTips(orderResult.getMessage());

            if (callBack != null) {
                callBack.onOrderFailure(orderResult.getMessage());
            }
            mPaymentBo.code = orderResult.getCode() ;
            mPaymentBo.message = orderResult.getMessage();
            CallbackManager.getInstance().onFreeResult(mPaymentBo);
            return;
        }
        reportPayEvent(0, orderResult.getMessage());
        String url = orderResult.getUrl();
        String orderNo = payParams.orderNo;

        Q1LogUtils.d(callBack+"PayCenterDialog url: " + url);

        if (callBack != null) {
            callBack.onOrderSuccess();
        }
        //关闭其他的dialog
        SdkManager.getNavigator().dismissAllDialogs();

        // When isSupport is false, CodePayActivity opens on the SDK's current activity with the
        // url, type and order number; when it is true, FreeActivity opens with the url and the
        // shared FreeBo.
        if (!isSupport) {
            CodePayActivity.start(Q1Sdk.getInstance().getActivity(), url, type, orderNo);
        } else {
            FreeActivity.start(url, mPaymentBo);
        }
    }

    /**
     * Optional hooks registered through setOrderCallBack; each call is skipped while none is set.
     */
    public interface OrderCallBack {
        void onRefreshOrder();

        void onOrderFailure(String msg);

        void onOrderSuccess();
    }

    public void setOrderCallBack(OrderCallBack callBack) {
        this.callBack = callBack;
    }
}
