/*
 * Binds a phone number to the account after checking the number with MatcherUtils.isNumber11 and
 * the captcha with isNumber4, then ensuring there is a network. On success it either runs a
 * password strategy or opens the old-password setting screen in the bind scene. On failure the
 * server message goes to the shared tip event.
 */
package com.q1.sdk.mvp.presenter.account;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.contract.action.ActionJumpView;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.mvp.ui.pwd.strategy.PwdStrategyHolder;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class PhoneBindPresenter implements ActionJumpView {
    @Override
    public void bindPhone(String phone, final String captcha, final boolean needChangePassword) {
        // Each check posts its own tip and stops the call, so the request is sent only when the
        // phone, captcha and network checks all pass.
        if (!checkPhoneNotEmpty(phone)) return;
        if (!checkCaptchaFormat(captcha)) return;
        if (!NetworkHelper.ensureNetwork()) return;
        boolean sendGood = false;
        // The send flag is always false here.
        RequestHelper.bindPhone(AesUtils.encrypt(phone), captcha, sendGood, new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_BIND_SECURITY_PHONE_FAILED, ReportHelper.resultParams(msg,i));
                showErrorMessage(i, msg);
            }

            public void handleBindSuccess(String s, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_BIND_SECURITY_PHONE_SUC, ReportHelper.resultParams(msg, 0));
                // The jump builder carries the plain phone and captcha on to the next screen.
                JumpBuilder jumpBuilder = new JumpBuilder();
                jumpBuilder.setCaptcha(captcha);
                jumpBuilder.setMobile(phone);
                onBindSuccess(jumpBuilder, msg, needChangePassword);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleBindSuccess((String) data, msg);
            }
        });

    }

    @Override
    public void showErrorMessage(int errorCode, String message) {
        // Only the message is shown; the error code is not used.
        EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(message);
    }

    @Override
    public void onBindSuccess(final JumpBuilder jumpBuilder, String msg, boolean needChangePassword) {
        // When needChangePassword is true, the call hands off to a new PwdStrategyHolder's
        // onSuccess and does not use the jump builder. When it is false, the old-password setting
        // screen opens in the bind-change-password scene.
        if (needChangePassword) {
            PwdStrategyHolder pwdStrategyHolder = new PwdStrategyHolder();
            pwdStrategyHolder.onSuccess();
        } else {
            SdkManager.getNavigator().showOldPassSettingPass(jumpBuilder, PassDialogTypes.UpdateScene.BIND_CHANGE_PASS);
        }
    }


    /**
     * 验证手机号码格式
     */
    private boolean checkPhoneNotEmpty(String phone) {
        boolean passed = false;
        if (TextUtils.isEmpty(phone)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_phone_number));
        } else {
            if (checkPhoneFormat(phone)) {
                passed = true;
            }
        }

        return passed;
    }

    /**
     * 验证手机号码格式
     */
    private boolean checkPhoneFormat(String phone) {
        boolean passed = true;
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_phone_number_format_error));
            passed = false;
        }
        return passed;
    }

    /**
     * Unlike the password-reset version, empty input fails here with the enter-code prompt. A
     * non-empty value that fails isNumber4 gets the correct-code prompt.
     */
    private boolean checkCaptchaFormat(String yqm) {
        boolean passed = false;
        if (TextUtils.isEmpty(yqm)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_verification_code));
        } else {
            if (!MatcherUtils.isNumber4(yqm)) {
                EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            } else {
                passed = true;
            }
        }
        return passed;
    }
}
