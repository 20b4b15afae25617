/*
 * Drives the retrieve-account flow. It validates a phone number and captcha, then sends the
 * captcha or account-list request with the phone AES-encrypted. Results are routed by NextStep to
 * either the reset-password screen or the query-result screen. UI feedback goes through EventBus
 * events, and the TipMode given at construction decides whether a message goes to the tip text
 * view or to the general tip message. Validation and the network check run before every request
 * and stop the call when they fail.
 */
package com.q1.sdk.mvp.presenter.account;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.contract.action.ActionBindView;
import com.q1.sdk.mvp.presenter.account.TipContract.TipMode;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource.NextStep;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

import java.util.List;

public class RetrieveAccountPresenterImpl implements ActionBindView {
    /**
     * Only compared with SHOW_TIP_TEXTVIEW to choose the tip channel; no method is called on it.
     */
    private TipMode view;

    public RetrieveAccountPresenterImpl(TipMode view) {
        this.view = view;
    }

    @Override
    public void sendCode(String phone, final String codeSuc, final String codeFail) {
        // checkPhone shows its own tip on failure, so a false result needs no further handling
        // here.
        if (checkPhone(phone)) {

            boolean network = NetworkHelper.ensureNetwork();

            if (!network) {
                return;
            }

            RequestHelper.sendCaptcha(AesUtils.encrypt(phone),
                    new InnerCallback<Response>() {
                        @Override
                        public void onFailure(int code, String msg) {
                            // Report event names come from the caller; a null or empty name skips
                            // reporting, but the tip is still shown.
                            if (!TextUtils.isEmpty(codeFail)) {
                                ReportHelper.report(codeFail, ReportHelper.buildParams(msg, code));
                            }
                            showTip(view, msg, msg);
                        }

                        @Override
                        public void onSuccess(Response response, String msg) {
                            if (!TextUtils.isEmpty(codeSuc)) {
                                ReportHelper.report(codeSuc, ReportHelper.buildParams(msg, 0));
                            }
                            // On success, a confirmation message is posted and the send-tip text
                            // is updated with the masked phone number.
                            EventBus.get().with(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_send_verification_success));
                            String text = ResUtils.getString(R.string.q1_send_verification_for_phone) + " " + StringUtil.getStarMobile(phone);
                            EventBus.get().with(UiEvents.SendTipEvent.updateTipTvSend, String.class).setValue(text);
                            // A new CaptchaPresenter with empty arguments is created here only to
                            // start the resend countdown.
                            new CaptchaPresenter("", "").startCountDown();
                        }
                    });
        }
    }

    @Override
    public void queryAccounts(final String phone, final String captcha, final String account, final int userId, final NextStep next) {
        // The && stops after a phone failure, so the user sees at most one validation tip at a
        // time.
        if (checkPhone(phone) && checkCode(captcha)) {

            boolean network = NetworkHelper.ensureNetwork();

            if (!network) {
                return;
            }

            // The phone is encrypted but the captcha is sent as entered; 7 is a fixed argument of
            // this request.
            RequestHelper.queryAccountList(AesUtils.encrypt(phone),
                                             captcha,
                                             7,
                                             new InnerCallback<List<RetrieveAccountEntity>>() {
                @Override
                public void onFailure(int code, String msg) {
                    onQueryFailed(next, code, msg);
                }

                @Override
                public void onSuccess(List<RetrieveAccountEntity> list, String msg) {
                    Q1LogUtils.e("getQueryAccountList onSuccess:" + list.toString());
                    // The builder carries the entered phone, captcha, account and userId along
                    // with the returned list, so the next screen has everything from this step.
                    JumpBuilder builder = new JumpBuilder();
                    builder.setMobile(phone);
                    builder.setCaptcha(captcha);
                    builder.setAccount(account);
                    builder.setUserId(userId);
                    builder.setAccountList(list);
                    onQuerySucceeded(next, builder, msg);
                }
            });
        }
    }

    @Override
    public void onQuerySucceeded(NextStep nextStep, JumpBuilder builder, String msg) {
        // Each NextStep has its own success event and screen; any other value, including null,
        // does nothing.
        if (NextStep.TO_RESET_PASS.equals(nextStep)) {
            ReportHelper.report(ReportConstants.REQUEST_PASTDUE_CAPTCHA_PWD_SUC, ReportHelper.buildParams(msg, 0));
            SdkManager.getNavigator().showAccountResetPass(builder);
            return;
        }

        if (NextStep.TO_QUERY_RESULT.equals(nextStep)) {
            ReportHelper.report(ReportConstants.REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_SUC, ReportHelper.buildParams(msg, 0));
            SdkManager.getNavigator().showQueryAccountResult(RetrieveSource.RETRIEVE_FROM_CAPTCHA, builder);
        }
    }

    /**
     * Unlike success, failure always shows the tip, even when the NextStep matches neither branch.
     */
    @Override
    public void onQueryFailed(NextStep nextStep, int code, String msg) {
        if (NextStep.TO_RESET_PASS.equals(nextStep)) {
            ReportHelper.report(ReportConstants.REQUEST_PASTDUE_CAPTCHA_PWD_FAILED, ReportHelper.buildParams(msg, code));
        } else if (NextStep.TO_QUERY_RESULT.equals(nextStep)) {
            ReportHelper.report(ReportConstants.REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_FAILED, ReportHelper.buildParams(msg, code));
        }
        showTip(view, msg, msg);
    }

    /**
     * tip and message are separate parameters, but every caller in this class passes the same text
     * for both.
     */
    private void showTip(TipMode tipMode, String tip, String message) {
        if (TipMode.SHOW_TIP_TEXTVIEW.equals(tipMode)) {
            EventBus.get().with(UiEvents.SendTipEvent.updateTipTv, String.class).setValue(tip);
        } else {
            EventBus.get().with(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(message);
        }
    }

    private boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showTip(view, ResUtils.getString(R.string.q1_enter_verification_code), ResUtils.getString(R.string.q1_enter_verification_code));
            return false;
        }
        // A non-empty code must also pass MatcherUtils.isNumber4; otherwise the correct-code tip
        // is shown.
        if (!MatcherUtils.isNumber4(code)) {
            showTip(view, ResUtils.getString(R.string.q1_enter_correct_verification_code), ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTip(view, ResUtils.getString(R.string.q1_enter_bind_account_phone), ResUtils.getString(R.string.q1_enter_bind_account_phone));
            return false;
        }
        // The empty check runs first, so an empty field gets the enter-phone tip rather than the
        // format error from isNumber11.
        if (!MatcherUtils.isNumber11(phone)) {
            showTip(view, ResUtils.getString(R.string.q1_phone_number_format_error), ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }
}
