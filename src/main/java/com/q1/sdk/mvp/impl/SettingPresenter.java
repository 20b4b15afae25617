/*
 * Sets a password: it encrypts the password and calls RequestHelper.setPassword. It reports the
 * result under the setting-password keys and then forwards it to the caller, so the report is sent
 * even if the caller's handler throws.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.SettingContract;

public class SettingPresenter implements SettingContract.Presenter {


    @Override
    public void setPassword(String password, final InnerCallback<String> callback) {
        RequestHelper.setPassword(AesUtils.encrypt(password), new InnerCallback<String>() {
            @Override
            public void onSuccess(String value, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_SETTING_PW_SUC,
                        ReportHelper.buildParams(msg, 0));
                callback.onSuccess(value, msg);
            }

            // On failure, the same server code goes both to the report and, unchanged, to the
            // caller.
            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_SETTING_PW_FAILED,
                        ReportHelper.buildParams(msg, code));
                callback.onFailure(code, msg);
            }
        });
    }
}
