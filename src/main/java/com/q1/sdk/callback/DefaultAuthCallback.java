/*
 * Copies the age given at construction into every AuthResult, so success and failure both report
 * it back to the game.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * 实名认证请求的回调：成功后刷新登录，刷新应答后结束登录流程，失败时提示；两种情况都把结果交给游戏。
 */
public class DefaultAuthCallback implements InnerCallback<String> {

    /**
     * Final and set once, so each instance reports the same age for whatever result arrives.
     */
    private final int age;

    public DefaultAuthCallback(int age) {
        this.age = age;
    }

    @Override
    public void onSuccess(String data, String msg) {
        // The refresh is marked as an auth refresh, and the anonymous subclass runs the normal
        // login handling before finishing the login flow, in that order.
        RequestHelper.refreshLogin(new DefaultLoginCallback(new DefaultLoginCallback.Builder().isAuth(true)) {
            @Override
            public void onSuccess(LoginEntity entity, String message) {
                super.onSuccess(entity, message);
                LoginHelper.finishLogin();
            }
        }, true);
        // The game is told code 0 at once, before the refresh above has answered.
        notifyResult(0, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        Q1ToastUtils.showTips(msg);
        // Each failure is reported with its server message and code before the game hears it.
        ReportManager.getInstance().reportRealnameError(msg, code);
        notifyResult(code, msg);
    }

    private void notifyResult(int code, String msg) {
        AuthResult result = new AuthResult();
        result.setResult(code);
        result.setMessage(msg);
        result.setAge(age);
        CallbackManager.getInstance().onAuthResult(result);
    }
}
