/*
 * Handles the upgrade dialog shown during SDK login before the game starts. Every way out except a
 * required switch ends in finishUpgrade with the session's user info. finishUpgrade closes all
 * dialogs, shows a welcome tip with the user name and reports the login result. When an upgrade is
 * required, the switch link instead drops the session and restarts the login flow.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.text.TextUtils;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class SdkStrategy implements VisitorStrategy {
    @Override
    public PageFrom getPageFrom() {
        return PageFrom.PAGE_FROM_SDK;
    }

    @Override
    public void onShow(TextView skipTextView) {
        ReportHelper.trackEvent(ReportConstants.SHOW_UPGRADE_UI);
    }

    @Override
    public void showResult(UserInfo mUserInfo) {
        // showLogin(): the log-in's pages close, the welcome banner shows, then the game has the
        // result, as at the end of an upgrade.
        finishUpgrade(mUserInfo);
    }

    @Override
    public void onClose() {
        finishUpgrade(SdkManager.getLoginSession().getUserInfo());
    }

    @Override
    public void setupNextTimeView(TextView skipTextView) {

    }

    @Override
    public void finishUpgrade(UserInfo mUserInfo) {
        // A null UserInfo stops here after logging, before any dialog is dismissed or any result
        // is notified, so the dialogs stay open.
        if (mUserInfo == null) {
            Q1LogUtils.d("showTopWelcome userInfo is null:");
            return;
        }
        SdkManager.getNavigator().dismissAllDialogs();
        // An empty name skips only the tip; the dialogs are still closed and the result is still
        // sent. A name that isNumber11 accepts, such as a phone number, is masked before it is
        // shown.
        if (!TextUtils.isEmpty(mUserInfo.getUserName())) {
            String userName = mUserInfo.getUserName();
            if (MatcherUtils.isNumber11(userName)) {
                userName = StringUtil.getStarMobile(userName);
            }
            Q1ToastUtils.showWelcomeTip(userName);
        }
        SdkManager.getNavigator().notifyLoginResult();
    }

    @Override
    public void onNextTime() {
        finishUpgrade(SdkManager.getLoginSession().getUserInfo());
    }

    @Override
    public void setupSkipView(TextView skipTextView) {

    }

    @Override
    public void onSkip() {
        finishUpgrade(SdkManager.getLoginSession().getUserInfo());
    }

    @Override
    public void setupSwitchView(TextView switchTextView) {
        // The label and onSwitch follow the same flag: switch accounts when an upgrade is
        // required, otherwise a label whose action simply finishes the upgrade.
        if (SdkManager.getLoginConfig().isUpgradeRequired()) {
            switchTextView.setText(ResUtils.getString(R.string.q1_switch_accounts));
        } else {
            switchTextView.setText(ResUtils.getString(R.string.q1_no_authentication));
        }
    }

    @Override
    public void onSwitch() {
        // Dismisses the dialogs, saves the policy flag as false and clears the session, all before
        // showLoginFlow runs.
        if (SdkManager.getLoginConfig().isUpgradeRequired()) {
            SdkManager.getNavigator().dismissAllDialogs();
            Q1SpUtils.savePolicy(false);
            SdkManager.getLoginSession().clear();
            SdkManager.getNavigator().showLoginFlow();
        } else {
            finishUpgrade(SdkManager.getLoginSession().getUserInfo());
        }
    }
}
