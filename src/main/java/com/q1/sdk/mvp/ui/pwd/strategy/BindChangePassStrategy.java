/*
 * Submit strategy that builds a new PasswordResetPresenter on each call and passes only the mobile
 * number to its old-password check.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.mvp.presenter.account.PasswordResetPresenter;

/**
 * 已绑定修改密码策略
 */
public class BindChangePassStrategy implements PwdSubmitStrategy {
    @Override
    public void submit(String account, String mobile, String oldPass, String pass) {

        PasswordResetPresenter presenter = new PasswordResetPresenter();
        // account, oldPass and pass are not used here.
        presenter.checkOldPassword(mobile);

    }
}
