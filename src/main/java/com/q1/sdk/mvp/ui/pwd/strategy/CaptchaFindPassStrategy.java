/*
 * Submit strategy that builds a new PasswordResetPresenter on each call and hands it account,
 * mobile and the new password; oldPass is not passed on.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.mvp.presenter.account.PasswordResetPresenter;

/**
 * 验证码找回密码
 */
public class CaptchaFindPassStrategy implements PwdSubmitStrategy {
    @Override
    public void submit(String account, String mobile, String oldPass, String pass) {

        PasswordResetPresenter presenter = new PasswordResetPresenter();
        presenter.updatePasswordWithOld(account, mobile, pass);

    }
}
