/*
 * Changes the password after a code check. It encrypts the new password, valid code and cookie,
 * and sends the account id as given along with the case type and a fixed request type. It then
 * logs and reports the captcha-password outcome before forwarding it to the caller.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.JumpContract;
import com.q1.sdk.utils.Q1LogUtils;

public class ModifyPwdPresenter implements JumpContract.Presenter {


    /**
     * The contract's key, value and clientType arrive here as newPwd, validCode and accountId, so
     * callers must pass them in that order.
     */
    @Override
    public void modifyPassword(int caseType, String newPwd, String validCode, String accountId, int requestType,
                  String cookie, InnerCallback<String> callback) {
        // 请求类型固定为 7，不使用传入的 requestType
        RequestHelper.modifyPassword(caseType, AesUtils.encrypt(newPwd), AesUtils.encrypt(validCode), accountId, 7,
                AesUtils.encrypt(cookie), new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String value, String msg) {
                        Q1LogUtils.d("修改密码成功");
                        ReportHelper.report(ReportConstants.REQUEST_CHECK_CAPTCHA_PWD_SUC,
                                ReportHelper.buildParams(msg, 0));
                        // The caller hears of success only after the log and the report.
                        callback.onSuccess(value, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_CHECK_CAPTCHA_PWD_FAILED,
                                ReportHelper.buildParams(msg, code));
                        callback.onFailure(code, msg);
                    }
                });
    }
}
