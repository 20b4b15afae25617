/*
 * Sets an account with a password: the account is encrypted, while the area code and password are
 * sent as given. The outcome is reported under the set-account keys and then passed to the caller.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.SetPwdContract;

public class SetPwdPresenter implements SetPwdContract.Presenter {

    @Override
    public void setAccount(String areaCode, String account, String password, final InnerCallback<String> callback) {
        RequestHelper.setAccount(areaCode, AesUtils.encrypt(account), password, new InnerCallback<String>() {
            @Override
            public void onSuccess(String value, String msg) {
                // Success reports use code 0 with the server message, while failure reports carry
                // the server's code.
                ReportHelper.report(ReportConstants.REQUEST_SET_ACCOUNT_SUC,
                        ReportHelper.buildParams(msg, 0));
                callback.onSuccess(value, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_SET_ACCOUNT_FAILED,
                        ReportHelper.buildParams(msg, code));
                callback.onFailure(code, msg);
            }

        });
    }
}
