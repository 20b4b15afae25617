/*
 * Phone-number-and-SMS-code login page. initView prepares one-key login, wires the number field,
 * the captcha widget and the login button, and picks back or close for the top bar. initData
 * passes the optional JumpBuilder to PhoneLoginPresenter2, then observes bus events that fill the
 * number, reveal the link back to the main login, and restyle the tip line. Code requests and
 * login clicks report the number with its middle digits masked, then give the raw input to the
 * presenter.
 */
package com.q1.sdk.mvp.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.dialog.LogoTopViewHelper;
import com.q1.sdk.mvp.dialog.PolicyCheckHelper;
import com.q1.sdk.mvp.model.StyledText;
import com.q1.sdk.mvp.presenter.PhoneLoginPresenter2;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.BcButtonView;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;

public class PhoneLoginDialog extends BaseMvpDialog implements View.OnClickListener {

    private TextView backOnekeyView;
    private TextView tipView;
    private LineEditText phoneEditText;
    private CaptchaEditText captchaEditText;
    private PolicyCheckHelper helper;
    /**
     * Null when the no-arg constructor is used; it is handed to the presenter's onEvent exactly as
     * stored.
     */
    private JumpBuilder jumpBuilder;

    public PhoneLoginDialog() {

    }


    public PhoneLoginDialog(JumpBuilder param) {
        this.jumpBuilder = param;
    }

    /**
     * True when another login route exists: one-key (only when it is both available and enabled,
     * since && binds before ||), WeChat, QQ, guest or account. Phone is not in the list. Example:
     * one-key unavailable but guest enabled gives true.
     */
    private boolean setupWindow(){
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        return  SdkManager.getOneKeyLoginHelper().isAvailable() && loginConfig.isOneKeyLoginEnabled() || loginConfig.isWechatLoginEnabled()||loginConfig.isQqLoginEnabled()||loginConfig.isGuestLoginEnabled()||loginConfig.isAccountLoginEnabled();
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected void initView() {
        // Prepares the same one-key helper whose isAvailable result setupWindow reads when the top
        // bar is built below.
        SdkManager.getOneKeyLoginHelper().prepare();
        ReportHelper.reportEvent(ReportConstants.SHOW_PHONE_LOGIN_UI);
        helper = new PolicyCheckHelper(this, getPageId());
        BcButtonView loginButton = (BcButtonView) findViewById(R.id.btn_login_bc_lp02);
        phoneEditText = (LineEditText) findViewById(R.id.edit_phone_number);
        captchaEditText = (CaptchaEditText) findViewById(R.id.captcha_edit_text);
        backOnekeyView = (TextView) findViewById(R.id.tv_login_bc_lp04);
        tipView = (TextView) findViewById(R.id.tv_tip);
        TextView tvVersion = (TextView) findViewById(R.id.tv_ver);
        tvVersion.setText(Q1Utils.getVersionAndEnv());
        loginButton.setOnClickListener(this);
        backOnekeyView.setOnClickListener(this);

        // setupWindow is evaluated twice and the results are opposite, so exactly one of close and
        // back shows: back when another login route exists, close when this page is the only one.
        new LogoTopViewHelper.Builder(this, getPageId())
                .setShowClose(!setupWindow())
                .setShowBack(setupWindow())
                .setBackReportKey(ReportConstants.PHONE_CLICK_BACK_ONEKEY)
                .setCloseReportKey(ReportConstants.PHONE_CLICK_CLOSE)
                .build();
        // Numeric keyboard plus an 11-character cap; 11 is also the length isNumber11 checks
        // before the number is masked for reporting.
        phoneEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Every focus change forwards the focus flag and the current number to the presenter.
        phoneEditText.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                ((PhoneLoginPresenter2) presenter).onPhoneFocusChanged(hasFocus, phoneEditText.getText());
            }
        });
        captchaEditText.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                // Action name the captcha widget uses for this page's code button.
                return "lp03";
            }

            @Override
            public void onRequestCodeClick(View view) {
                // Runs the base listener's own handling before reporting and requesting the code.
                super.onRequestCodeClick(view);
                String number = phoneEditText.getText();
                String mobile;
                //上报前隐藏手机号中间位
                if (MatcherUtils.isNumber11(number)) {
                    mobile = StringUtil.getStarMobile(number);
                } else {
                    mobile = number;
                }
                ReportHelper.reportEventWithParams(ReportConstants.PHONE_CLICK_CAPTCHA, ReportParamsBuilder.of(ReportConstants.MOBILE, mobile));
                ((PhoneLoginPresenter2) presenter).requestPhoneCode(phoneEditText.getText());
            }
        });

    }

    @Override
    protected void initData() {
        ((PhoneLoginPresenter2) presenter).onEvent(jumpBuilder);
        EventBus.getInstance().with(UiEvents.AccountFillEvent.autoFillAccount, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                phoneEditText.setText(s);
                // Moves the cursor to the end of the filled number so further typing appends to
                // it.
                phoneEditText.getEditText().setSelection(phoneEditText.getEditText().getText().length());
            }
        });
        EventBus.getInstance().with(UiEvents.CountDownEvent.showGoTextView, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Shows the back-to-main-login link whatever Boolean value arrives.
                backOnekeyView.setVisibility(View.VISIBLE);
            }
        });
        EventBus.getInstance().with(UiEvents.CountDownEvent.updateTipTv, StyledText.class).observe(this, new Observer<StyledText>() {
            @Override
            public void onChanged(StyledText styledText) {
                // getStart() is passed to ContextCompat.getColor, so it must hold a color resource
                // id, not a color value.
                tipView.setTextColor(ContextCompat.getColor(getContext(), styledText.getStart()));
                tipView.setText(styledText.getText());
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_login_dialog;
    }

    protected PhoneLoginPresenter2 initHelpers() {
        return new PhoneLoginPresenter2();
    }

    @Override
    public String getPageId() {
        return "LP";
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_login_bc_lp04) {
            // The link below the code field reopens the main login flow.
            SdkManager.getNavigator().openLoginSdk();

        } else if (i == R.id.btn_login_bc_lp02) {
            String text = phoneEditText.getText();
            String mobile;
            //上报前隐藏手机号中间位
            if (MatcherUtils.isNumber11(text)) {
                mobile = StringUtil.getStarMobile(text);
            } else {
                mobile = text;
            }
            ReportHelper.reportEventWithParams(ReportConstants.PHONE_CLICK_LOGIN, ReportParamsBuilder.of(ReportConstants.MOBILE, mobile));
            ((PhoneLoginPresenter2) presenter).loginWithCode(phoneEditText.getText(), captchaEditText.getText(), helper.isPolicyAgreed());

        }
    }
}
