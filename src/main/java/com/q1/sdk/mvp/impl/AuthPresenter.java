/*
 * Runs real-name verification: it encrypts the name and ID card and sends them. On success it
 * refreshes the login, reports result 0 and finishes the login flow. On failure it shows a tip and
 * reports the server's code. Every outcome reaches CallbackManager as an AuthResult that carries
 * the age derived from the ID card.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.contract.LoginContract;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.StringUtil;

public class AuthPresenter implements LoginContract.Presenter {
    /**
     * Packs the result code, message and age into an AuthResult and hands it to
     * CallbackManager.onAuthResult.
     */
    private void notifyAuthResult(int result, String msg, int age) {
        AuthResult authResult = new AuthResult();
        authResult.setResult(result);
        authResult.setMessage(msg);
        authResult.setAge(age);
        CallbackManager.getInstance().onAuthResult(authResult);
    }

    /**
     * 实名认证，成功后刷新登录，并回调认证结果
     *
     * @param name   姓名
     * @param idcard 身份证号码
     */
    @Override
    public void verifyIdCard(String name, String idcard){
        // The age is computed once, before the request, and is final so that both later callbacks
        // can capture and report it.
        final int age = StringUtil.getAgeByIdCard(idcard);
        RequestHelper.realNameAuth(AesUtils.encrypt(name),
        AesUtils.encrypt(idcard),
        new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String value, String msg) {
                        DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder()
                                .isAuth(true)
                                .build();
                        // The refresh is started before the result is reported and the login is
                        // finished, and its callback is marked as authenticated.
                        RequestHelper.refreshLogin(loginCallback, true);

                        notifyAuthResult(0, msg, age);
                        LoginHelper.finishLogin();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Q1ToastUtils.showTips(msg);
                        notifyAuthResult(code, msg, age);
                    }
                });

    }
}
