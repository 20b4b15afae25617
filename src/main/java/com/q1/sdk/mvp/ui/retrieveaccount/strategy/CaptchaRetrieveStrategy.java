/*
 * Handles account retrieval when the user arrives through an SMS code: it reports the screen,
 * shows a tip built from a supplied value, and logs in with the mobile number and code. On success
 * the returned login is stored in the session, the account is saved through the account manager,
 * and the navigator checks visitor state. On failure the result is reported, and the user is
 * either sent to account login or shown the server message.
 */
package com.q1.sdk.mvp.ui.retrieveaccount.strategy;

import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.utils.ResUtils;

public class CaptchaRetrieveStrategy implements RetrieveStrategy {

    @Override
    public void show() {
        ReportHelper.report(ReportConstants.SHOW_CHECK_CAPTCHA_PWD_UI);
    }

    /**
     * Does nothing, so whatever setTip wrote stays on screen for this source.
     */
    @Override
    public void hideTip(TextView tvTip) {
    }

    @Override
    public void setTip(TextView tvTip, String str) {
        // Inserts str into the q1_all_account_phone format string; this is the only strategy that
        // shows the caller's value in the tip.
        tvTip.setText(String.format(ResUtils.getString(R.string.q1_all_account_phone), str));
    }

    @Override
    public void execute(JumpBuilder jumpEntity, final RetrieveAccountEntity entity) {
        String userId = String.valueOf(entity.getUserID());
        // The mobile number is encrypted with AesUtils before sending, while the captcha goes as
        // entered. The user id is turned into a string from getUserID, and the constant 7 is
        // passed through unchanged.
        RequestHelper.captchaLogin(userId, entity.getUserName(), AesUtils.encrypt(jumpEntity.getMobile()),
                jumpEntity.getCaptcha(), 7, new InnerCallback<LoginEntity>() {
                    public void onLoginSuccess(LoginEntity data, String tips) {
                        ReportHelper.reportWithParams(ReportConstants.REQUEST_CHECK_CAPTCHA_LOGIN_SUC,
                                ReportHelper.buildResultParams(tips, 0));
                        // Order matters: setLoginEntity runs before getUserInfo is read. The
                        // account is then recorded without a new password (a saved one stays),
                        // and completeLogin runs last.
                        SdkManager.getLoginSession().saveLoginEntity(data);
                        UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
                        SdkManager.getAccountManager().saveLoginType(userInfo.getUserName(), "",
                                2, userInfo);
                        SdkManager.getNavigator().checkVisitorState();
                    }

                    @Override
                    public void onSuccess(LoginEntity data, String tips) {
                        // Every successful response goes through onLoginSuccess, which is a plain
                        // method of this anonymous callback.
                        onLoginSuccess(data, tips);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ReportHelper.reportWithParams(ReportConstants.REQUEST_CHECK_CAPTCHA_LOGIN_FAILED,
                                ReportHelper.buildResultParams(msg, code));
                        // Only code 1004 redirects, opening account login/register with the
                        // retrieved user name prefilled. Any other code posts msg to the
                        // tip-message event instead.
                        if (code == 1004) {
                            JumpBuilder jumpBuilder = new JumpBuilder();
                            jumpBuilder.setAccount(entity.getUserName());
                            SdkManager.getNavigator().showAccountLoginRegister(jumpBuilder);
                        } else {
                            EventBus.getInstance()
                                    .with(UiEvents.TipMessageEvent.showTipMessage, String.class)
                                    .setValue(msg);
                        }
                    }
                });
    }
}
