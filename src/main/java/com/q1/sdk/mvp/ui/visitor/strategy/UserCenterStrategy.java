/*
 * Handles the upgrade dialog opened from the user center. Close, next time and skip dismiss all
 * dialogs, and completing an upgrade also sends the session token to the game callback with code
 * 0. Its getPageFrom value is the one StrategyDispatcher.isFromUserCenter checks for, so logins
 * from this source carry that flag to the presenter.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class UserCenterStrategy implements VisitorStrategy {
    @Override
    public PageFrom getPageFrom() {
        return PageFrom.PAGE_FROM_USER_CENTER;
    }

    @Override
    public void onShow(TextView skipTextView) {

    }

    @Override
    public void showResult(UserInfo mUserInfo) {
        // Sets the login status to 0 before notifying, so the result is reported with that status.
        SdkManager.getLoginSession().setLoginStatus(0);
        SdkManager.getNavigator().notifyLoginResult();
    }

    @Override
    public void onClose() {
        SdkManager.getNavigator().dismissAllDialogs();
    }

    @Override
    public void setupNextTimeView(TextView skipTextView) {

    }

    @Override
    public void finishUpgrade(UserInfo mUserInfo) {
        // The UserInfo argument is ignored; the token is read from the login session at call time.
        Q1LogUtils.d("通知游戏刷新token");
        SdkManager.getNavigator().dismissAllDialogs();
        CallbackManager.getInstance().onUpdateTokenResult(SdkManager.getLoginSession().getToken(), 0);
    }

    @Override
    public void onNextTime() {
        SdkManager.getNavigator().dismissAllDialogs();
    }

    @Override
    public void setupSkipView(TextView skipTextView) {
        // Forces the skip link visible, whatever the layout set.
        skipTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSkip() {
        SdkManager.getNavigator().dismissAllDialogs();
    }

    @Override
    public void setupSwitchView(TextView switchTextView) {
        // The label depends on isUpgradeRequired, choosing between switch accounts and the
        // no-authentication text.
        if (SdkManager.getLoginConfig().isUpgradeRequired()) {
            switchTextView.setText(ResUtils.getString(R.string.q1_switch_accounts));
        } else {
            switchTextView.setText(ResUtils.getString(R.string.q1_no_authentication));
        }
    }
    @Override
    public void onSwitch() {
        // Notifies the login result without dismissing any dialog.
        SdkManager.getNavigator().notifyLoginResult();
    }
}
