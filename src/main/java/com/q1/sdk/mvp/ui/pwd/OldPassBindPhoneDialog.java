/*
 * Screen for binding a phone number by SMS code within the password-change flow; every user action
 * goes to a BindPhoneCodePresenter. initView wires three entry points: the captcha widget's
 * request-code callback, the bind button and a check when the phone field loses focus. Each one
 * reads the phone text as typed and passes it to the presenter. createPresenter delegates to
 * newPresenter, so a subclass can supply its own presenter, but the listeners cast it and need a
 * BindPhoneCodePresenter or a subclass of it.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.text.InputType;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.BindPhoneCodePresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;

/**
 * 修改密码 - 通过绑定手机修改密码
 */
public class OldPassBindPhoneDialog extends BaseMvpDialog implements View.OnClickListener {
    private LineEditText phoneEdit;
    private CaptchaEditText captchaEdit;

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_security_upgrade);
        viewHelper.setBackVisible(true);
        ReportHelper.report(ReportConstants.SHOW_BIND_PHONE_UI);

        phoneEdit = findViewById(R.id.edit_phone);
        // Limits the soft keyboard to digits only. It does not check length or format; that check
        // is checkPhoneFormat when the field loses focus.
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        captchaEdit = findViewById(R.id.captcha_edit_text);
        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                return null;
            }

            @Override
            public void onRequestCodeClick(View view) {
                // Only the masked number from StringUtil.getStarMobile goes into the report, while
                // requestCode still gets the raw text.
                ReportHelper.reportWithParams(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneEdit.getText())));
                ((BindPhoneCodePresenter) presenter).requestCode(phoneEdit.getText());
            }
        });

        findViewById(R.id.btn_bind).setOnClickListener(this);

        phoneEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    ((BindPhoneCodePresenter) presenter).checkPhoneFormat(phoneEdit.getText());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pwd_bind_phone;
    }

    /**
     * Overridable factory. An override must still return a BindPhoneCodePresenter, because every
     * listener here casts presenter to that type.
     */
    protected BindPhoneCodePresenter newPresenter() {
        return new BindPhoneCodePresenter();
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Taps that AntiShakeUtils rejects return before any report or presenter call, so a fast
        // double tap does not bind twice.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_bind) {
            // Reports the masked number, then passes the phone and the code as typed to bindPhone.
            // No validation happens in the dialog itself.
            ReportHelper.reportWithParams(ReportConstants.BIND_PHONE_CLICK_CONFIRM,
                    ReportParamsBuilder.create().put(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneEdit.getText()))
                            .build());
            ((BindPhoneCodePresenter) presenter).bindPhone(phoneEdit.getText(), captchaEdit.getText());
        }
    }
}
