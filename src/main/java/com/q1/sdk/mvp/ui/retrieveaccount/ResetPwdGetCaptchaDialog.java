/*
 * Dialog that sends an SMS code to the mobile number in its JumpBuilder and checks the code the
 * user types before a password reset. A code is requested as soon as initData runs, and again each
 * time the captcha widget's request button is tapped. The confirm button passes the typed code and
 * the whole builder to ResetPwdPresenter.verifyCaptcha. Strings posted on the
 * SendTipEvent.updateTipTvSend key are shown through showTip.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.MessageBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.ResetPwdPresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;

public class ResetPwdGetCaptchaDialog extends BaseMvpDialog implements View.OnClickListener {

    private CaptchaEditText captchaEdit;
    /**
     * Supplies the mobile for every code request and the account for the confirm report; it must
     * not be null, because the constructor logs its toString.
     */
    private final JumpBuilder jump;
    private TextView tipView;


    public ResetPwdGetCaptchaDialog(JumpBuilder jump) {
        // Records the captcha route in PageState when the dialog object is created, as the phone
        // lookup page also does.
        PageState.getInstance().setRetrieveAccountPage(RetrieveSource.RETRIEVE_FROM_CAPTCHA);
        this.jump = jump;
        Q1LogUtils.d("ResetPwdCaptchaDialog " + jump.toString());
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_retrieve_password);
        viewHelper.setBackVisible(true);
        // Back stays visible, but the close button is hidden on this page.
        viewHelper.setCloseVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_PASTDUE_CAPTCHA_PWD_UI);
        captchaEdit = findViewById(R.id.captcha_edit_text);
        tipView = findViewById(R.id.tv_tip);
        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                // Fixed action name given to the captcha widget for this page.
                return "rg02";
            }

            @Override
            public void onRequestCodeClick(View view) {
                // Parent handling runs first, then a report, then a new code request for the same
                // stored mobile.
                super.onRequestCodeClick(view);
                ReportHelper.reportEvent(ReportConstants.PASTDUE_CAPTCHA_PWD_CLICK_GET_CAPTCHA);
                ((ResetPwdPresenter) presenter).sendCaptcha(jump.getMobile());
            }
        });
        findViewById(R.id.btn_confirm_bc_rg03).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((ResetPwdPresenter) presenter).sendCaptcha(jump.getMobile());

        // Uses the updateTipTvSend key, so tips for the phone lookup page's updateTipTv key do not
        // reach this view.
        MessageBus.get()
                .with(UiEvents.SendTipEvent.updateTipTvSend, String.class)
                .observe(this,
                        new Observer<String>() {
                            @Override
                            public void onChanged(String errorTip) {
                                showTip(errorTip);
                            }
                        });
    }

    private void showTip(String tip) {
        // The color is reset to the common text color on each call before the text, passed through
        // StringUtil.setTextColor, is set.
        tipView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_common));
        tipView.setText(StringUtil.setTextColor(tip));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_captcha_reset_pwd;
    }

    protected ResetPwdPresenter initHelpers() {
        return new ResetPwdPresenter();
    }

    @Override
    public String getPageId() {
        return "RG";
    }

    @Override
    public void onClick(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) return;
        if (v.getId() == R.id.btn_confirm_bc_rg03) {
            // The report carries the account from jump and the trimmed code, while verifyCaptcha
            // gets the untrimmed code text.
            ReportHelper.report(ReportConstants.PASTDUE_CAPTCHA_PWD_CLICK_CONFIRM, ReportParamsBuilder.create()
                    .put(ReportConstants.ACCOUNT, jump.getAccount())
                    .put(ReportConstants.CAPTCHA, captchaEdit.getText().trim())
                    .build());
            ((ResetPwdPresenter) presenter).verifyCaptcha(captchaEdit.getText(), jump);
        }

    }
}
