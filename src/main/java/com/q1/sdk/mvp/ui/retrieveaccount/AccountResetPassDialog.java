/*
 * Dialog where the user types a new password for an account already identified by the JumpBuilder
 * it is given. On submit it reports the mobile, captcha and account stored in that builder, then
 * passes the builder and the typed password to a RegisterPresenter. The base class gets that
 * presenter through createPresenter, and initData calls show on a new RetrieveStrategyProxy.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RegisterPresenter;
import com.q1.sdk.mvp.ui.retrieveaccount.strategy.RetrieveStrategyProxy;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.PasswordEditText;

/** 重设密码 */
public class AccountResetPassDialog extends BaseMvpDialog implements View.OnClickListener {
  private PasswordEditText passwordEdit;
  /**
   * Holds the mobile, captcha and account from the previous step; it must not be null, because the
   * constructor calls toString on it at once.
   */
  private final JumpBuilder jump;

  public AccountResetPassDialog(JumpBuilder jump) {
    this.jump = jump;
    Q1LogUtils.d("AccountResetPassDialog " + jump.toString());
  }

  @Override
  protected BaseMvpPresenter createPresenter() {
    // Goes through initHelpers, so a subclass can override that method to supply its own
    // RegisterPresenter.
    return initHelpers();
  }

  @Override
  protected void initView() {
    viewHelper.setTitle(R.string.q1_reset_password);
    viewHelper.setBackVisible(true);
    passwordEdit = (PasswordEditText) findViewById(R.id.edit_pass);
    // setupInput runs before the hint is set, and the hint comes from a string resource.
    passwordEdit.setupInput();
    passwordEdit.setHint(ResUtils.getString(R.string.q1_update_old_pass_tip));
    findViewById(R.id.btn_commit_bc_fc02).setOnClickListener(this);
  }

  @Override
  protected void initData() {
    new RetrieveStrategyProxy().show();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_reset_account_pwd;
  }

  protected RegisterPresenter initHelpers() {
    return new RegisterPresenter();
  }

  @Override
  public String getPageId() {
    return "FC";
  }

  @Override
  public void onClick(View v) {
    // Clicks rejected by AntiShakeUtils return before anything is reported or sent.
    if (AntiShakeUtils.isInvalidClick(v)) return;
    if (v.getId() == R.id.btn_commit_bc_fc02) {
      // The report uses only values stored in jump, not anything typed on this page; the typed
      // password goes only to resetPassword.
      ReportHelper.report(
          ReportConstants.CHECK_CAPTCHA_PWD_CLICK_SUBMIT,
          ReportParamsBuilder.create()
              .put(ReportConstants.MOBILE, jump.getMobile())
              .put(ReportConstants.CAPTCHA, jump.getCaptcha())
              .put(ReportConstants.ACCOUNT, jump.getAccount())
              .build());

      ((RegisterPresenter) presenter).resetPassword(jump, passwordEdit.getText());
    }
  }
}
