/*
 * Handles the result of an account-binding request. On success it starts a fresh login, publishes
 * a zero result and closes all dialogs; on failure it picks a localized or server message and
 * publishes that. Both paths push the shared BindingResult through CallbackManager via setResult,
 * then send a report event chosen by codeType.
 */
package com.q1.sdk.callback;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class DefaultBindAccountCallback implements InnerCallback<String> {

    /**
     * One BindingResult is reused and overwritten on each setResult call, so listeners receive the
     * same instance every time.
     */
    private BindingResult result = new BindingResult();
    /**
     * 0 selects the captcha report events and 1 the password ones; any other value sends no report
     * at all.
     */
    private int codeType;

    public DefaultBindAccountCallback(int codeType) {
        this.codeType = codeType;
    }

    @Override
    public void onSuccess(String data, String msg) {
        Q1LogUtils.d("bind account date：" + data);
        DefaultLoginCallback callback = new DefaultLoginCallback();
        // A fresh login is requested after binding. When the bind was opened from the user centre,
        // the callback is built with isAuth, so that login only saves the session.
        RequestHelper.requestLogin(new StrategyDispatcher().isFromUserCenter() ? new DefaultLoginCallback.Builder().isAuth(true).build() : callback, true);
        // Result 0 marks success, so setResult notifies listeners without showing a tip.
        setResult(0, msg);
        SdkManager.getNavigator().dismissAllDialogs();
        if (codeType == 0) {
            ReportHelper.report(ReportConstants.REQUEST_BIND_ACCOUNT_CAPTCHA_SUC, ReportHelper.buildResult(msg, 0));
        }
        if (codeType == 1) {
            ReportHelper.report(ReportConstants.REQUEST_BIND_ACCOUNT_PW_SUC, ReportHelper.buildResult(msg, 0));
        }
    }

    @Override
    public void onFailure(int status, String msg) {
        // Example: status -1051 yields the localized not-exist text, while status -9 yields an
        // empty string and the server msg is kept instead.
        String errMsg = getErrMsg(status);
        if (errMsg.isEmpty()) {
            errMsg = msg;
        }
        setResult(status, errMsg);
        if (codeType == 0) {
            ReportHelper.report(ReportConstants.REQUEST_BIND_ACCOUNT_CAPTCHA_FAILED, ReportHelper.buildResult(errMsg, status));
        }
        if (codeType == 1) {
            ReportHelper.report(ReportConstants.REQUEST_BIND_ACCOUNT_PW_FAILED, ReportHelper.buildResult(errMsg, status));
        }
    }

    /**
     * Only -1051 and -1056 map to a message. Any other status yields an empty string, and the
     * caller then uses the server message instead.
     */
    private String getErrMsg(int status) {
        String msg = "";
        switch (status) {
            case -1051:
                msg = ResUtils.getString(R.string.q1_bind_account_not_exist);
                break;
            case -1056:
                msg = ResUtils.getString(R.string.q1_bind_account_replace);
                break;
            default:
        }
        return msg;
    }

    /**
     * Listeners are notified first, then a tip is shown for every non-zero result.
     */
    private void setResult(int result, String msg) {
        this.result.setResult(result);
        this.result.setMessage(msg);
        CallbackManager.getInstance().onBindAccountResult(this.result);
        if (result != 0) {
            Q1ToastUtils.showTips(msg);
        }
    }
}
