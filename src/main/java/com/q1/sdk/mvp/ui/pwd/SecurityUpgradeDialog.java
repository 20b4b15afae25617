/*
 * Screen asking the user to bind a phone number by SMS code, with a "next time" link that calls
 * the PhonePresenter's goBackToLogin. The constructor stores where the dialog was opened from in
 * the PageState singleton. initView wires the code request and both clickable views. initData sets
 * the link's label and attaches a phone check when the field loses focus. Sending the code,
 * binding and leaving all go through the presenter, using the phone text as typed.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.PhonePresenter;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;

/**
 * 安全升级
 */

public class SecurityUpgradeDialog extends BaseMvpDialog implements View.OnClickListener {
    private LineEditText phoneEdit;
    private CaptchaEditText captchaEdit;
    private TextView nextTimeTv;

    public SecurityUpgradeDialog(PassDialogTypes.JumpSource sourceUI) {
        // Stored at construction, before initView or initData run, so any reader of the jump
        // source sees this value from the moment the dialog exists.
        PageState.getInstance().setPwdJumpSource(sourceUI);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_security_upgrade);
        viewHelper.setBackVisible(false);
        ReportHelper.report(ReportConstants.SHOW_BIND_PHONE_UI);

        phoneEdit = findViewById(R.id.edit_phone);
        nextTimeTv = findViewById(R.id.tv_next_time_bc_bp04);
        // Limits the keyboard to digits; the format check is validatePhone when the field loses
        // focus.
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        captchaEdit = findViewById(R.id.captcha_edit_text);
        findViewById(R.id.btn_bind_bc_bp03).setOnClickListener(this);
        nextTimeTv.setOnClickListener(this);

        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                return "bp02";
            }

            @Override
            public void onRequestCodeClick(View view) {
                // The base callback runs first, then the masked number is reported and sendCaptcha
                // gets the raw phone text.
                super.onRequestCodeClick(view);

                ReportHelper.reportWithParams(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneEdit.getText())));
                ((PhonePresenter) presenter).sendCaptcha(phoneEdit.getText());
            }
        });
    }

    @Override
    protected void initData() {
        // For login type 3 the link shows the switch-login text instead of the layout's default
        // label. The click still calls goBackToLogin either way.
        if (Q1SpUtils.getLoginType() == 3) {
            nextTimeTv.setText(ResUtils.getString(R.string.q1_switch_login));
        }
        phoneEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    ((PhonePresenter) presenter).validatePhone(phoneEdit.getText());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_security_upgrade;
    }

    protected PhonePresenter newPresenter() {
        return new PhonePresenter();
    }

    @Override
    public String getPageId() {
        return "BP";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_bind_bc_bp03) {
            // Reports the masked number, then binds with the phone and code as typed.
            ReportHelper.reportWithParams(ReportConstants.BIND_PHONE_CLICK_CONFIRM,
                    ReportParamsBuilder.create().put(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneEdit.getText()))
                            .build());
            ((PhonePresenter) presenter).bindPhone(phoneEdit.getText(), captchaEdit.getText());
        } else if (id == R.id.tv_next_time_bc_bp04) {
            // Every login type ends up in goBackToLogin here; only the link's label differs.
            ReportHelper.report(ReportConstants.BIND_PHONE_CLICK_NEXT_TIME);
            ((PhonePresenter) presenter).goBackToLogin();
        }
    }
}
