/*
 * Requests SMS verification codes and turns the server's reply into tips, toasts, a countdown
 * start and report events. The presenter is its own InnerCallback, so every request made through
 * one instance reports under the two keys given to the constructor. Reply messages are parsed as a
 * text part and a code part separated by "@@@". The code part decides whether the go button is
 * shown and is reported as the code number.
 */
package com.q1.sdk.mvp.presenter.account;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.contract.action.ActionCounter;
import com.q1.sdk.mvp.model.Credentials;
import com.q1.sdk.mvp.model.StyledText;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class CaptchaPresenter implements InnerCallback, ActionCounter {
    /**
     * 上报获取验证码结果
     */
    private final String successReportKey;
    private final String failureReportKey;

    /**
     * Both keys must be non-empty; otherwise requestCode and requestCodeByType log an error and
     * send nothing.
     */
    public CaptchaPresenter(String success, String fail) {
        successReportKey = success;
        failureReportKey = fail;
    }

    @Override
    public void onSuccess(Object data, String msg) {
        // The reply data is treated as the number the code was sent to, and it appears in the tip
        // text.
        onCodeSuccess((String) data, msg);
    }

    @Override
    public void requestCode(final String sendNumber, int type) {
        // The order matters. The phone check posts its own tip when it fails, then the network is
        // ensured, and only after that are the report keys checked.
        if (!checkPhoneNotEmpty(sendNumber)) return;
        if (!NetworkHelper.ensureNetwork()) return;
        if (TextUtils.isEmpty(successReportKey) || TextUtils.isEmpty(failureReportKey)) {
            Q1LogUtils.e("请设置获取验证码结果时，上报的Key值");
            return;
        }
        RequestHelper.requestCode(AesUtils.encrypt(sendNumber), type, this);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // On failure, the text before "@@@" becomes the tip, shown in the tip color on the plain
        // tip line and as a toast, and it is reported under the failure key.
        Q1LogUtils.d("get code failure:" + errorMsg + "errorCode:" + errorCode);
        Credentials credentials = parseMessage(errorMsg);
        showTipText(credentials.getUsername(), R.color.color_tip, errorCode, false);
        Q1ToastUtils.showTips(credentials.getUsername());
        checkGoButton(credentials);
        reportCodeEvent(failureReportKey, credentials.getUsername(), errorCode, credentials.getPassword());
    }

    public void onCodeSuccess(String sendNumber, String msg) {
        Q1LogUtils.d("get code success:" + msg);

        Credentials credentials = parseMessage(msg);
        // Success always starts the countdown, and the tip shows the localized sent text followed
        // by the number. Only the code part of the message is used, for the go button and the
        // report.
        startCountDown();
        showTipText(ResUtils.getString(R.string.q1_send_verification_for_phone) + " " + sendNumber, R.color.color_text_common, 0, true);
        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_send_verification_success));
        checkGoButton(credentials);
        reportCodeEvent(successReportKey, ResUtils.getString(R.string.q1_send_verification_success), 0, credentials.getPassword());
    }


    @Override
    public void requestCodeByType(String type, int targetType) {
        if (TextUtils.isEmpty(successReportKey) || TextUtils.isEmpty(failureReportKey)) {
            Q1LogUtils.e("请设置获取验证码结果时，上报的Key值");
            return;
        }
        // Unlike requestCode, no phone or network check runs here; only the report keys are
        // checked before the encrypted value is sent.
        RequestHelper.requestCodeByType(AesUtils.encrypt(type), targetType, this);
    }


    /**
     * 解析发送验证码，返回数据
     */
    private Credentials parseMessage(String message) {
        // For example, "Code sent@@@-1" gives username "Code sent" and password "-1". A message
        // without the separator makes split[1] throw after the username is set; the exception is
        // caught and the password stays unset. A null message leaves both fields unset.
        Credentials credentials = new Credentials();
        try {
            String[] split = message.split("@@@");
            if (split.length > 0) {
                credentials.setUsername(split[0]);
                credentials.setPassword(split[1]);
            }
        } catch (Exception e) {
            Q1LogUtils.e("spitMessage err: " + e.toString());
        }
        return credentials;
    }

    private void checkGoButton(Credentials credentials) {
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        if (loginConfig.isGoButtonEnabled()) {
            // The go text view is shown only when the feature is enabled and the parsed code
            // equals -1.
            if (!TextUtils.isEmpty(credentials.getPassword()) && Integer.parseInt(credentials.getPassword()) == -1) {
                EventBus.getInstance().getLiveData(UiEvents.CountDownEvent.showGoTextView, Boolean.class).setValue(true);
            }
        }
    }

    private void showTipText(String msg, int resultCode, int msgCode, boolean toast) {
        if (TextUtils.isEmpty(msg)) return;
        // The color resource is stored as start and the message code as end. The flag picks the
        // event: true posts to the send tip line, false to the plain tip line. Empty text posts
        // nothing.
        StyledText styledText = new StyledText();
        styledText.setText(StringUtil.setTextColor(msg));
        styledText.setStart(resultCode);
        styledText.setEnd(msgCode);
        if (toast) {
            EventBus.getInstance().getLiveData(UiEvents.CountDownEvent.updateTipTvSend, StyledText.class).setValue(styledText);
        } else {
            EventBus.getInstance().getLiveData(UiEvents.CountDownEvent.updateTipTv, StyledText.class).setValue(styledText);
        }
    }

    /**
     * 验证手机号码格式
     */
    private boolean checkPhoneNotEmpty(String phone) {
        boolean passed = false;
        if (TextUtils.isEmpty(phone)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class)
                    .setValue(ResUtils.getString(R.string.q1_enter_phone_number));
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
        // Empty input passes here, because checkPhoneNotEmpty handles that case before calling
        // this method.
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class)
                    .setValue(ResUtils.getString(R.string.q1_phone_number_format_error));
            passed = false;
        }
        return passed;
    }

    public void reportCodeEvent(String successReportKey, String codeMsg, int sendResult, String codeNumber) {
        ReportHelper.report(successReportKey, ReportParamsBuilder.create()
                .add(ReportConstants.MSG, codeMsg)
                .add(ReportConstants.RESULT_CODE, sendResult)
                .add(ReportConstants.CODE_NUMBER, codeNumber)
                .build());
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        EventBus.getInstance().getLiveData(UiEvents.CountDownEvent.startCountDown, Boolean.class).setValue(true);
    }

}
