/*
 * Starts a payment. pay reports the begin event and URL-encodes the developer payload. It then
 * sends the user to one of three screens on the account navigator, chosen by visitor status,
 * real-name state and the login config switches. When a hint or authentication screen is shown
 * instead of payment, the params are cached in Q1Sdk extras under freeParams, and cancel removes
 * them.
 */
package com.q1.sdk.auth;

import android.text.TextUtils;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.FreeService;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FreeManager implements FreeService {
    public static final String TAG = "FreeManager";

    public FreeManager() {
    }

    private AccountNavigator getPayChannel() {
        return SdkManager.getNavigator();
    }

    /**
     * Null or empty payloads are left alone; otherwise UTF-8 URL encoding turns "a b&c" into
     * "a+b%26c", and the raw value is kept if the encoding is unsupported.
     */
    private void encodeDeveloperPayload(PayParams params) {
        if (TextUtils.isEmpty(params.developerPayload)) {
            return;
        }
        String developerPayload;
        try {
            developerPayload = URLEncoder.encode(params.developerPayload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            developerPayload = params.developerPayload;
        }

        params.developerPayload = developerPayload;
    }

    private void cacheFreeParams(PayParams param) {
        Q1Sdk.getInstance().putExtra("freeParams", param);
    }

    /** The user gave up the payment: the cached params are not paid later. */
    @Override
    public void cancel() {
        Q1Sdk.getInstance().removeExtra("freeParams");
    }

    @Override
    public void pay(PayParams params) {
        // Built before encodeDeveloperPayload runs, so the event params see the payload as the
        // caller passed it.
        EventParams eventParams = Q1Utils.getPaymentEventParams(params, Q1Utils.wrapperPayExtra(params));

        encodeDeveloperPayload(params);
        ReportManager.getInstance().payBegin(eventParams);
        ReportHelper.report(ReportConstants.Q1_PAY_BEGIN, ReportParamsBuilder.create()
                .put(ReportConstants.ORDER_NO, params.orderNo)
                .put(ReportConstants.ORDER_ITEM, params.orderItem)
                .put(ReportConstants.ORDER_SIGN, params.orderSign)
                .put(ReportConstants.ORDER_NUM, params.money)
                .build());
        LoginConfig loginConfig = SdkManager.getLoginConfig();

        UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
        // Without user info the payment stops after the begin reports, and no screen is shown.
        if (userInfo == null) {
            Q1LogUtils.d("free failed, userInfo is null");
            return;
        }
        // A visitor is stopped unless the visitor pay switch is exactly 1.
        if (userInfo.isVisitor() && loginConfig.getVisitorPaySwitch() != 1) {
            cacheFreeParams(params);
            getPayChannel().showVisitorFreeHint();
            return;
        }
        boolean emptyName = userInfo.getReadNameStatus() != 2;

        // A registered user is sent to authentication when all of these hold: the real-name pay
        // switch is not 1, getNoneKid() is 0 and the read-name status is anything but 2.
        if (
                !userInfo.isVisitor() && loginConfig.getRealNamePaySwitch() != 1 &&
                        userInfo.getNoneKid() == 0 && emptyName) {
            cacheFreeParams(params);
            getPayChannel().showPayAuthentication();
            return;
        }
        // Users who pass both checks go straight to coupon payment with the encoded params.
        getPayChannel().showCouponPay(params);
    }
}
