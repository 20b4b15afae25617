/*
 * Confirms a password reset: it encrypts the account id and the second argument and sends the
 * third argument as given. It then reports success or failure under the reset-confirm keys before
 * passing the result to the caller's callback.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.ConfirmContract;

public class ConfirmPresenter implements ConfirmContract.Presenter {


    @Override
    public void confirmResetPassword(String accountId, String validCode, String encryPwd,
                                 final InnerCallback<String> callback) {
        RequestHelper.confirmResetPassword(AesUtils.encrypt(accountId), AesUtils.encrypt(validCode), encryPwd, new InnerCallback<String>() {
            @Override
            public void onSuccess(String value, String msg) {
                // The report is sent before the caller's callback runs, so each outcome is
                // reported even if that callback throws; success reports use code 0 and failure
                // reports use the server's code.
                ReportHelper.report(ReportConstants.REQUEST_RESTPWD_CONFIRM_SUC,
                        ReportHelper.buildParams(msg, 0));
                callback.onSuccess(value, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_RESTPWD_CONFIRM_FAILED,
                        ReportHelper.buildParams(msg, code));
                callback.onFailure(code, msg);
            }
        });
    }
}
