/*
 * Submit strategy that builds a new PasswordResetPresenter on each call and passes oldPass first
 * and mobile second to resetPasswordWithCode.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.mvp.presenter.account.PasswordResetPresenter;

/** 老账号更新密码 */
public class OldPassUpdateStrategy implements PwdSubmitStrategy {

  @Override
  public void submit(String account, String mobile, String oldPass, String pass) {
    PasswordResetPresenter presenter = new PasswordResetPresenter();
    // account and pass are not used.
    presenter.resetPasswordWithCode(oldPass, mobile);
  }
}
