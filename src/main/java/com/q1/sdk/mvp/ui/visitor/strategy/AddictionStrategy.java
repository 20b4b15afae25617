/*
 * Handles the upgrade dialog when it was opened from the anti-addiction page, where leaving the
 * dialog can end the app. Closing resets the session, dismisses all dialogs and exits the app.
 * Finishing an upgrade dismisses the dialogs and passes the session's current token to the game
 * callback with code 0. The next-time and skip links are hidden, and both the label and the action
 * of the switch link follow LoginConfig.isUpgradeRequired.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class AddictionStrategy implements VisitorStrategy {
    @Override
    public PageFrom getPageFrom() {
        return PageFrom.PAGE_FROM_ADDICTION;
    }

    @Override
    public void onShow(TextView skipTextView) {
        ReportHelper.trackEvent(ReportConstants.SHOW_UPGRADE_FROM_ADDICTION_UI);
        skipTextView.setText(ResUtils.getString(R.string.q1_exit_game));
    }

    @Override
    public void showResult(UserInfo mUserInfo) {
        // Sets the session's login status to 0 first, so notifyLoginResult runs with that status
        // already in place.
        SdkManager.getLoginSession().setLoginStatus(0);
        SdkManager.getNavigator().notifyLoginResult();
    }

    @Override
    public void onClose() {
        // The session is reset before the dialogs close and the app exits.
        Q1Sdk.getInstance().resetSession();
        SdkManager.getNavigator().dismissAllDialogs();
        SdkManager.getDeviceIdProvider().exitApp();
    }

    @Override
    public void setupNextTimeView(TextView skipTextView) {
        skipTextView.setVisibility(View.GONE);
    }

    @Override
    public void finishUpgrade(UserInfo mUserInfo) {
        // The UserInfo argument is not used; the token is read from the login session at call
        // time.
        Q1LogUtils.d("通知游戏刷新token");
        SdkManager.getNavigator().dismissAllDialogs();
        CallbackManager.getInstance().onUpdateTokenResult(SdkManager.getLoginSession().getToken(), 0);
    }

    @Override
    public void onNextTime() {

    }

    @Override
    public void setupSkipView(TextView skipTextView) {
        skipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void setupSwitchView(TextView switchTextView) {
        // The label and onSwitch read the same flag, so the exit-game label goes with exiting the
        // app and the other label goes with only closing the dialogs.
        if (SdkManager.getLoginConfig().isUpgradeRequired()) {
            switchTextView.setText(ResUtils.getString(R.string.q1_exit_game));
        } else {
            switchTextView.setText(ResUtils.getString(R.string.q1_no_authentication));
        }
    }

    @Override
    public void onSwitch() {
        if (SdkManager.getLoginConfig().isUpgradeRequired()) {
            Q1LogUtils.d("exit app");
            SdkManager.getNavigator().dismissAllDialogs();
            SdkManager.getDeviceIdProvider().exitApp();
        } else {
            SdkManager.getNavigator().dismissAllDialogs();
        }
    }
}
