/*
 * Shows the alternative-login chooser and sends each entry either to the AgreementPresenter or to
 * the navigator. initView binds the entry rows and the WeChat and QQ icons, builds the
 * policy-check and top-bar helpers, and makes this dialog the click listener. initData asks the
 * presenter for the config view, then applies each LoginViewVisibility posted on the init-config
 * event to the rows. Every click reports its event first. Phone login then opens its own dialog;
 * every other entry passes the current policy-agreement state to the presenter.
 */
package com.q1.sdk.mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.dialog.LogoTopViewHelper;
import com.q1.sdk.mvp.dialog.PolicyCheckHelper;
import com.q1.sdk.mvp.model.LoginViewVisibility;
import com.q1.sdk.mvp.presenter.AgreementPresenter;
import com.q1.sdk.utils.Q1Utils;

public class OtherLoginDialog extends BaseMvpDialog implements View.OnClickListener {

    private LinearLayout userLoginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout quickLoginLayout;
    private LinearLayout guestLoginLayout;
    /**
     * Outer container for third-party login, switched between VISIBLE and GONE by the config
     * observer in initData.
     */
    private LinearLayout thirdPartyView;

    /**
     * Extra third-party icon slots that the observer hides in both branches: INVISIBLE when
     * third-party login shows, GONE otherwise.
     */
    private ImageView thirdIconOne;
    private ImageView thirdIconTwo;
    private LinearLayout thirdLoginLayout;
    private ImageView wxLoginIcon;
    private ImageView qqLoginIcon;
    /**
     * Reads the agreement checkbox state at click time; it is built in initView, before any click
     * listener is set.
     */
    private PolicyCheckHelper helper;


    @Override
    protected BaseMvpPresenter createPresenter() {
        // Delegates to initHelpers so a subclass can supply the presenter; onClick casts it to
        // AgreementPresenter, and initHelpers' return type keeps that cast valid.
        return initHelpers();
    }

    @Override
    protected void initView() {
        // Reported every time initView runs, that is, each time this page is built.
        ReportHelper.reportEvent(ReportConstants.SHOW_OTHER_LOGIN_UI);

        guestLoginLayout = (LinearLayout) findViewById(R.id.ly_guest_login_bc_lo05);
        userLoginLayout = (LinearLayout) findViewById(R.id.ly_user_login_bc_lo02);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.ly_phone_login_bc_lo03);
        quickLoginLayout = (LinearLayout) findViewById(R.id.ly_quick_login_bc_lo04);
        thirdPartyView = (LinearLayout) findViewById(R.id.ly_third_view);

        TextView tvVersion = (TextView) findViewById(R.id.tv_ver);
        tvVersion.setText(Q1Utils.getVersionAndEnv());

        thirdLoginLayout = (LinearLayout) findViewById(R.id.ly_third_login);
        wxLoginIcon = (ImageView) findViewById(R.id.iv_wx_login_bc_lo06);
        qqLoginIcon = (ImageView) findViewById(R.id.iv_qq_login_bc_lo07);
        thirdIconOne = (ImageView) findViewById(R.id.iv_1);
        thirdIconTwo = (ImageView) findViewById(R.id.iv_2);
        // Both helpers receive this page's id "LO" from getPageId.
        helper = new PolicyCheckHelper(this, getPageId());
        // The back arrow is never shown on this page; the close button appears only when the login
        // config marks this page closable, and its click reports OTHER_CLICK_CLOSE.
        new LogoTopViewHelper.Builder(this, getPageId())
                .setShowBack(false)
                .setShowClose(SdkManager.getLoginConfig().isOtherLoginClosable())
                .setCloseReportKey(ReportConstants.OTHER_CLICK_CLOSE)
                .build();
        guestLoginLayout.setOnClickListener(this);
        userLoginLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        quickLoginLayout.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((AgreementPresenter) presenter).showConfigView("");
        // The observer is tied to this dialog's lifecycle, so updates stop reaching these views
        // once it ends.
        EventBus.getInstance().with(UiEvents.InitConfigEvent.initConfigView, LoginViewVisibility.class).observe(this, new Observer<LoginViewVisibility>() {
            @Override
            public void onChanged(LoginViewVisibility loginViewVisibility) {
                // Both branches set the same QQ and WeChat images and differ only in visibility:
                // INVISIBLE keeps the two spare slots' layout space, GONE removes it along with
                // the container.
                if (loginViewVisibility.isThirdPartyVisible()) {
                    thirdPartyView.setVisibility(View.VISIBLE);
                    qqLoginIcon.setImageResource(R.mipmap.bc_login_icon_qq_login);
                    wxLoginIcon.setImageResource(R.mipmap.bc_login_icon_wechat_login);
                    thirdIconOne.setVisibility(View.INVISIBLE);
                    thirdIconTwo.setVisibility(View.INVISIBLE);

                }else {
                    thirdPartyView.setVisibility(View.GONE);
                    wxLoginIcon.setImageResource(R.mipmap.bc_login_icon_wechat_login);
                    qqLoginIcon.setImageResource(R.mipmap.bc_login_icon_qq_login);
                    thirdIconOne.setVisibility(View.GONE);
                    thirdIconTwo.setVisibility(View.GONE);
                }
                // These values are applied directly as View visibility constants after the branch,
                // so the model alone decides each row's and icon's visibility.
                thirdLoginLayout.setVisibility(loginViewVisibility.getThirdLoginVisibility());
                userLoginLayout.setVisibility(loginViewVisibility.getUserLoginVisibility());
                phoneLoginLayout.setVisibility(loginViewVisibility.getPhoneLoginVisibility());
                guestLoginLayout.setVisibility(loginViewVisibility.getGuestLoginVisibility());
                quickLoginLayout.setVisibility(loginViewVisibility.getQuickLoginVisibility());
                qqLoginIcon.setVisibility(loginViewVisibility.getQqLoginVisibility());
                wxLoginIcon.setVisibility(loginViewVisibility.getWxLoginVisibility());
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_other_login;
    }

    protected AgreementPresenter initHelpers() {
        return new AgreementPresenter();
    }

    @Override
    public String getPageId() {
        return "LO";
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The account and quick entries make the same accountLogin call, passing 2 for account and
        // 1 for quick.
        if (i == R.id.ly_user_login_bc_lo02) {
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_ACCOUNT_LOGIN);
            ((AgreementPresenter) presenter).accountLogin(helper.isPolicyAgreed(), 2);

        } else if (i == R.id.ly_phone_login_bc_lo03) {
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_PHONE_LOGIN);
            // Phone login does not read the agreement state here; it only opens the phone login
            // dialog.
            SdkManager.getNavigator().showPhoneLoginDialog();

        } else if (i == R.id.ly_quick_login_bc_lo04) {
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_QUICK_LOGIN);
            ((AgreementPresenter) presenter).accountLogin(helper.isPolicyAgreed(), 1);

        } else if (i == R.id.ly_guest_login_bc_lo05) {
            // Guest, WeChat and QQ map to onPrimaryAgree, onSecondaryAgree and onTertiaryAgree,
            // each given the current agreement state.
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_VISITOR_LOGIN);
            ((AgreementPresenter) presenter).onPrimaryAgree(helper.isPolicyAgreed());

        } else if (i == R.id.iv_wx_login_bc_lo06) {
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_WX_LOGIN);
            ((AgreementPresenter) presenter).onSecondaryAgree(helper.isPolicyAgreed());

        } else if (i == R.id.iv_qq_login_bc_lo07) {
            ReportHelper.reportEvent(ReportConstants.OTHER_CLICK_QQ_LOGIN);
            ((AgreementPresenter) presenter).onTertiaryAgree(helper.isPolicyAgreed());
        }
    }
}
