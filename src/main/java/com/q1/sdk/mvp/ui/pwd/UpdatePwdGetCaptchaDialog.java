/*
 * Screen for changing the password with a code sent for the logged-in account; no phone is typed.
 * On open, initData subscribes to countdown tips and, if the code field is empty, has the
 * FindPasswordPresenter send a code at once. The captcha widget's button asks for a code again.
 * Confirm passes the user name and the code to resetPassword. Every path reads the user name from
 * SdkManager's login session, so a logged-in user must exist before the dialog is shown.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.UiEventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.model.StyledText;
import com.q1.sdk.mvp.presenter.FindPasswordPresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.widget.CaptchaEditText;

/**
 * 修改密码 - 获取验证码
 */
public class UpdatePwdGetCaptchaDialog extends BaseMvpDialog implements View.OnClickListener {
    private CaptchaEditText captchaEdit;
    private TextView tipTv;

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_update_pass);
        viewHelper.setBackVisible(true);
        // Back is shown and close hidden, so this step is left by going back.
        viewHelper.setCloseVisible(false);
        ReportHelper.report(ReportConstants.SHOW_CHANGE_PWD_WITH_BIND_PHONE_UI);

        captchaEdit = findViewById(R.id.captcha_edit_text);
        tipTv = findViewById(R.id.tv_tip);

        findViewById(R.id.btn_confirm_bc_pc03).setOnClickListener(this);

        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                return "pc02";
            }

            @Override
            public void onRequestCodeClick(View view) {
                // The base callback runs first. The user name is then reported as the account, and
                // a code is requested for that same name.
                super.onRequestCodeClick(view);

                ReportHelper.reportWithParams(ReportConstants.CHANGE_PWD_WITH_BIND_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.create().put(ReportConstants.ACCOUNT, SdkManager.getLoginSession().getUserInfo().getUserName()).build());
                ((FindPasswordPresenter) presenter).sendCaptcha(SdkManager.getLoginSession().getUserInfo().getUserName());
            }
        });
    }

    @Override
    protected void initData() {
        // getStart is used as a colour resource id and getText as the message. Each event replaces
        // both, so the colour always matches the latest tip.
        UiEventBus.get().with(UiEvents.CountDownEvent.updateTipTvSend, StyledText.class).observe(this, new Observer<StyledText>() {
            @Override
            public void onChanged(StyledText t) {
                tipTv.setTextColor(ContextCompat.getColor(getContext(), t.getStart()));
                tipTv.setText(t.getText());
            }
        });

        // When the code field is empty, which it is unless text was set earlier, a code is sent
        // automatically as the dialog opens. Otherwise the user has to tap the widget's button.
        if (TextUtils.isEmpty(captchaEdit.getText())) {
            ((FindPasswordPresenter) presenter).sendCaptcha(SdkManager.getLoginSession().getUserInfo().getUserName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_captcha_pwd;
    }

    protected FindPasswordPresenter newPresenter() {
        return new FindPasswordPresenter();
    }

    @Override
    public String getPageId() {
        return "PC";
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by AntiShakeUtils return before the report and the reset request.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_confirm_bc_pc03) {
            // The name is read at tap time, so it reflects the session as it is at that moment.
            // The same value goes to both the report and resetPassword.
            String account = SdkManager.getLoginSession().getUserInfo().getUserName();
            ReportHelper.reportWithParams(ReportConstants.CHANGE_PWD_WITH_BIND_PHONE_CLICK_CONFIRM,
                    ReportParamsBuilder.create().put(ReportConstants.ACCOUNT, account).build());
            ((FindPasswordPresenter) presenter).resetPassword(account, captchaEdit.getText());
        }
    }

}
