/*
 * Dialog for binding a visitor to an account by SMS code. It shows which phone the code went to,
 * starts the resend countdown at once, and lets the user request a new code. On confirm it asks
 * the presenter to verify the entered code for the account. The phone is only displayed and
 * reported; both presenter calls use account.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.BindAccountCodePresenter;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;

public class BindByCaptchaDialog extends BaseMvpDialog implements View.OnClickListener {

    private final String phone;
    private final String account;
    /**
     * Action name that the listener below returns to CaptchaEditText.
     */
    private static final String CAPTCHA_TAG = "uc02";
    private CaptchaEditText captchaEdit;

    public BindByCaptchaDialog(String phone, String account) {
        this.phone = phone;
        this.account = account;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_verify_captcha;
    }

    /**
     * The declared return type keeps the casts to BindAccountCodePresenter in this class valid,
     * even if a subclass overrides this method.
     */
    protected BindAccountCodePresenter initHelpers() {
        return new BindAccountCodePresenter();
    }

    @Override
    public String getPageId() {
        return "UC";
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_bind_account);
        ReportHelper.report(ReportConstants.SHOW_BIND_ACCOUNT_CAPTCHA_UI);
        captchaEdit = (CaptchaEditText) findViewById(R.id.captcha_edit_text);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setText(StringUtil.setTextColor(String.format(ResUtils.getString(R.string.q1_send_phone_verification_information), phone)));
        // The countdown starts as soon as the view is built, before any request-code click.
        // initData sets a listener on captchaEdit, so it relies on this assignment having run
        // first.
        captchaEdit.startCountDown();
        findViewById(R.id.btn_phone_binder_bc_uc03).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {

            @Override
            public String getActionName() {
                return CAPTCHA_TAG;
            }

            @Override
            public void onRequestCodeClick(View view) {
                // Keeps CaptchaListener's own click handling, then reports the click and requests
                // a new code for the account with the constant 3.
                super.onRequestCodeClick(view);
                ReportHelper.report(ReportConstants.BIND_ACCOUNT_CAPTCHA_CLICK_CAPTCHA);
                ((BindAccountCodePresenter) presenter).requestCode(account, 3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_phone_binder_bc_uc03) {
            ReportHelper.reportWithParams(ReportConstants.BIND_ACCOUNT_CAPTCHA_CLICK_IND
                    , ReportParamsBuilder.create()
                            .put(ReportConstants.ACCOUNT, phone)
                            .put(ReportConstants.CAPTCHA, captchaEdit.getText()).build());
            ((BindAccountCodePresenter) presenter).verifyCode(account, captchaEdit.getText());
        }
    }
}
