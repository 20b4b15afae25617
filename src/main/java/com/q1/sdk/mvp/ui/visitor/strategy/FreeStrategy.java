/*
 * Handles the upgrade dialog for the channel's password-free payment source. Its skip and
 * next-time links are labelled from the configured pay mode, and both cancel the free payment
 * through LoginHelper. Its other hooks do nothing, and it reports PAGE_FROM_SDK as its source, so
 * isFromUserCenter is false.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.ResUtils;

public class FreeStrategy implements VisitorStrategy {
    @Override
    public PageFrom getPageFrom() {
        return PageFrom.PAGE_FROM_SDK;
    }

    @Override
    public void onShow(TextView skipTextView) {

    }

    @Override
    public void showResult(UserInfo mUserInfo) {

    }

    @Override
    public void onClose() {
    }

    @Override
    public void setupNextTimeView(TextView skipTextView) {
        // Pay mode 3 shows cancel-pay and mode 2 shows direct-payment; any other value leaves the
        // view's existing text. This method passes the resource id to setText, while setupSkipView
        // resolves it through ResUtils first.
        int type = SdkManager.getLoginConfig().getPayMode();
        if (type == 3){// 免密取消支付
            skipTextView.setText(R.string.q1_cancel_pay);
        } else if (type == 2) {// 直接支付
            skipTextView.setText(R.string.q1_direct_payment);
        }
    }

    @Override
    public void finishUpgrade(UserInfo mUserInfo) {

    }

    @Override
    public void onNextTime() {
        // Next time and skip both lead to the same cancel handling.
        LoginHelper.handleFreePayCancel();
    }

    @Override
    public void setupSkipView(TextView skipTextView) {
        int type = SdkManager.getLoginConfig().getPayMode();
        if (type == 3){// 免密取消支付
            skipTextView.setText(ResUtils.getString(R.string.q1_cancel_pay));
        } else if (type == 2) {// 直接支付
            skipTextView.setText(ResUtils.getString(R.string.q1_direct_payment));
        }
    }

    @Override
    public void onSkip() {
        LoginHelper.handleFreePayCancel();
    }

    @Override
    public void setupSwitchView(TextView switchTextView) {

    }

    @Override
    public void onSwitch() {

    }
}
