/*
 * Verifies the old password: it encrypts the password and sends it with
 * RequestHelper.verifyOldPassword. It then logs and reports the outcome under the
 * change-with-old-password keys before forwarding the value and message, or the code and message,
 * to the caller.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.ChangePwdContract;
import com.q1.sdk.utils.Q1LogUtils;

public class OldPwdPresenter implements ChangePwdContract.Presenter {


    @Override
    public void verifyOldPassword(String oldPwd, InnerCallback<String> callback) {
        RequestHelper.verifyOldPassword(AesUtils.encrypt(oldPwd), new InnerCallback<String>() {
            @Override
            public void onSuccess(String value, String msg) {
                // The success log includes the server message and the failure log only the code;
                // neither log includes the password.
                Q1LogUtils.d("校验旧密码成功:" + msg);
                ReportHelper.report(ReportConstants.REQUEST_CHANGE_PWD_WITH_OLD_PWD_SUC,
                        ReportHelper.buildParams(msg, 0));
                callback.onSuccess(value, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1LogUtils.d("校验旧密码失败:" + code);
                ReportHelper.report(ReportConstants.REQUEST_CHANGE_PWD_WITH_OLD_PWD_FAILED,
                        ReportHelper.buildParams(msg, code));
                callback.onFailure(code, msg);
            }
        });
    }
}
