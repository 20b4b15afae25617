/*
 * Shows the platform login page with WeChat and QQ icons, as an MVP dialog driven by a
 * UserAgreementPresenter. initView reports the page show, fills the version text, builds the logo
 * header and wires both icons to onClick. initData asks the presenter for the config view and
 * observes the initConfigView event, whose Dimension sets the icons' visibility. setupWindow reads
 * the login config to choose between a back button and a close button in the header. A click
 * reports the event and passes the policy-agreed state from PolicyCheckHelper to the presenter.
 */
package com.q1.sdk.mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.dialog.LogoTopViewHelper;
import com.q1.sdk.mvp.dialog.PolicyCheckHelper;
import com.q1.sdk.mvp.model.Dimension;
import com.q1.sdk.mvp.presenter.UserAgreementPresenter;
import com.q1.sdk.utils.Q1Utils;

/** 平台登录页面 */
public class ThirdLoginDialog extends BaseMvpDialog implements View.OnClickListener {
  private ImageView wxLoginView;
  private ImageView qqLoginView;
  /**
   * Holds the policy checkbox helper for this page; onClick reads its agreed state, so it must be
   * built in initView before the icons get their listeners.
   */
  private PolicyCheckHelper loginPresenter;

  protected UserAgreementPresenter initHelpers() {
    return new UserAgreementPresenter();
  }

  @Override
  protected BaseMvpPresenter createPresenter() {
    return initHelpers();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_third_login;
  }

  @Override
  protected void initView() {
    // Reports the page show once per initView, before any view lookup.
    ReportHelper.track(ReportConstants.SHOW_THIRD_LOGIN_UI);
    wxLoginView = findViewById(R.id.iv_wx_login_bc_lt02);
    qqLoginView = findViewById(R.id.iv_qq_login_bc_lt03);
    TextView textView = findViewById(R.id.tv_ver);
    textView.setText(Q1Utils.getVersionAndEnv());
    // setupWindow is read twice, so back and close are always opposite: true shows back and hides
    // close, false shows close only.
    new LogoTopViewHelper.Builder(this, getPageId())
        .setShowClose(!setupWindow())
        .setShowBack(setupWindow())
        .setBackReportKey(ReportConstants.THIRD_CLICK_BACK)
        .setCloseReportKey(ReportConstants.THIRD_CLICK_CLOSE)
        .build();
    loginPresenter = new PolicyCheckHelper(this, getPageId());
    wxLoginView.setOnClickListener(this);
    qqLoginView.setOnClickListener(this);
  }

  // 是否还有其他登录方式可返回：决定显示返回按钮还是关闭按钮
  private boolean setupWindow() {
    // A platform counts as usable when its login flag is on and its switch is on.
    // Example: WeChat usable, QQ flags off but QQ switch on, no other method: true. Neither
    // usable: false.
    boolean wx;
    boolean qq;
    boolean other;
    LoginConfig loginConfig = SdkManager.getLoginConfig();
    wx = loginConfig.isWechatLoginEnabled() && loginConfig.isWxSwitchOn();
    qq = loginConfig.isQqLoginEnabled() && loginConfig.isQqSwitchOn();
    other =
        loginConfig.isAccountLoginEnabled()
            || loginConfig.isPhoneLoginEnabled()
            || loginConfig.isGuestLoginEnabled()
            || loginConfig.isOneKeyLoginEnabled();
    // When both platforms are usable, only a non-platform method allows going back. When one is
    // usable, the other's switch alone is enough.
    if (wx && qq) {
      return other;
    } else if (wx) {
      return other || loginConfig.isQqSwitchOn();
    } else if (qq) {
      return other || loginConfig.isWxSwitchOn();
    }
    // Neither platform usable means no back button, whatever the other login methods are.
    return false;
  }

  @Override
  protected void initData() {
    ((UserAgreementPresenter) presenter).showConfigView("");
    // The presenter's showConfigView call above is expected to post on this event; the observer is
    // bound to this dialog's lifecycle.
    EventBus.getInstance().with(UiEvents.InitViewEvent.initConfigView, Dimension.class)
        .observe(
            this,
            new Observer<Dimension>() {
              @Override
              public void onChanged(Dimension dimen) {
                // The Dimension carries visibility codes: width drives the QQ icon and height
                // drives the WeChat icon.
                qqLoginView.setVisibility(dimen.getWidth());
                wxLoginView.setVisibility(dimen.getHeight());
              }
            });
  }

  @Override
  public String getPageId() {
    return "LT";
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // WeChat goes through onAgreementChecked and QQ through confirmAgreement, both with the
    // current policy-agreed flag.
    if (id == R.id.iv_wx_login_bc_lt02) {
      ReportHelper.track(ReportConstants.THIRD_CLICK_WX_LOGIN);
      ((UserAgreementPresenter) presenter).onAgreementChecked(loginPresenter.isPolicyAgreed());
    } else if (id == R.id.iv_qq_login_bc_lt03) {
      ReportHelper.track(ReportConstants.THIRD_CLICK_QQ_LOGIN);
      ((UserAgreementPresenter) presenter).confirmAgreement(loginPresenter.isPolicyAgreed());
    }
  }
}
