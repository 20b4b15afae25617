/*
 * Handles password recovery and change: verifying a recovery captcha, updating with the old
 * password, resetting with a code and checking the old password. Each successful change reports
 * the update-success event and then logs in again through a new AccountPresenter.changePassword
 * call. That login uses the user name held by the login session, not one passed in. Failures
 * report the update-failed event and show a toast, except in the captcha step, which uses the
 * caller's report keys and the shared tip event.
 */
package com.q1.sdk.mvp.presenter.account;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.contract.action.ActionMessageView;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class PasswordResetPresenter implements ActionMessageView {
    @Override
    public void findPasswordByCaptcha(final String username, final String captcha, final boolean toUpdateScene, final String successReportKey, final String failureReportKey) {
        // An empty captcha gets its own prompt. This check must come first, because
        // checkCaptchaFormat lets empty input pass.
        if (TextUtils.isEmpty(captcha)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!checkCaptchaFormat(captcha)) return;
        if (!NetworkHelper.ensureNetwork()) return;
        int type = 4;
        //type=4为验证码找回密码
        RequestHelper.findPasswordByCaptcha(AesUtils.encrypt(username), captcha, type, new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                ReportHelper.report(failureReportKey, ReportHelper.resultParams(msg, i));
                EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(msg);
            }

            public void handleFindSuccess(String s, String msg) {
                ReportHelper.report(successReportKey, ReportHelper.resultParams(msg, 0));
                // When toUpdateScene is true, the old-password setting screen opens in the
                // captcha-find-password scene, carrying the captcha and account. When it is false,
                // the reset screen opens with the same two values.
                if (toUpdateScene) {
                    JumpBuilder jumpBuilder = new JumpBuilder();
                    jumpBuilder.setCaptcha(captcha);
                    jumpBuilder.setAccount(username);
                    SdkManager.getNavigator().showOldPassSettingPass(jumpBuilder, PassDialogTypes.UpdateScene.UPDATE_CAPTCHA_FIND_PASS);
                } else {
                    SdkManager.getNavigator().showResetPass(username, captcha);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleFindSuccess((String) data, msg);
            }
        });
    }

    private boolean checkCaptchaFormat(String yqm) {
        boolean passed = true;
        if (!TextUtils.isEmpty(yqm) && !MatcherUtils.isNumber4(yqm)) {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            passed = false;
        }
        return passed;
    }


    @Override
    public void updatePasswordWithOld(final String username, final String newPassword, String oldPassword) {
        RequestHelper.updatePassword(AesUtils.encrypt(username), AesUtils.encrypt(newPassword), oldPassword, new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                // Code 1004 opens the update-password dialog instead, with no failure report and
                // no toast.
                if (i == 1004) {
                    SdkManager.getNavigator().showUpdatePwdDialog();
                    return;
                }
                showUpdateError(msg, i);
            }

            public void handleUpdateSuccess(String s, String msg) {
                onUpdatePasswordSuccess(msg, newPassword);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleUpdateSuccess((String) data, msg);
            }
        });
    }

    @Override
    public void resetPasswordWithCode(String username, final String newPassword) {
        // Reset shares the update path for both outcomes: the same success handling and the same
        // failure report and toast.
        RequestHelper.resetPassword(username, AesUtils.encrypt(newPassword), new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                showUpdateError(msg, i);
            }

            public void handleResetSuccess(String s, String msg) {
                onUpdatePasswordSuccess(msg, newPassword);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleResetSuccess((String) data, msg);
            }
        });
    }

    @Override
    public void checkOldPassword(final String oldPassword) {
        RequestHelper.checkOldPassword(AesUtils.encrypt(oldPassword), new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                showUpdateError(msg, i);
            }

            public void handleCheckSuccess(String s, String msg) {
                // The checked old password is passed on as the new password, so on success the
                // account logs in again with the old password.
                onUpdatePasswordSuccess(msg, oldPassword);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleCheckSuccess((String) data, msg);
            }
        });
    }


    private void onUpdatePasswordSuccess(final String s, final String newPassword) {
        ReportHelper.report(ReportConstants.REQUEST_UPDATE_OLD_PWD_SUC, ReportHelper.resultParams(s, 0));
        //直接走登录
        UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
        // showResult is true, so the host receives the new login's result through the
        // change-password callback.
        new AccountPresenter().changePassword(userInfo.getUserName(), newPassword, true);
    }


    /**
     * Update, reset and the old-password check all call this, so all three report under the
     * update-old-password failure key.
     */
    private void showUpdateError(String msg, int i) {
        ReportHelper.report(ReportConstants.REQUEST_UPDATE_OLD_PWD_FAILED, ReportHelper.resultParams(msg, i));
        Q1ToastUtils.showTips(msg);
    }
}
