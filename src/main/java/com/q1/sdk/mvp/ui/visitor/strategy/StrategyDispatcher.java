/*
 * Picks one VisitorStrategy from the page source stored in PageState at construction and forwards
 * each dialog hook to it. The choice is fixed for the dispatcher's lifetime and later changes to
 * PageState do not affect it. The source must therefore be set before construction, as
 * VisitorUpgradeDialog's constructor does.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.widget.TextView;

import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.mvp.ui.visitor.PageFrom;

public class StrategyDispatcher {
    private VisitorStrategy strategy;
    public StrategyDispatcher() {
        // A null source makes this enum switch throw NullPointerException. Each of the five
        // PageFrom values has its own case.
        PageFrom pageFrom = PageState.getInstance().getVisitorPage();
        switch (pageFrom) {
            case PAGE_FROM_ADDICTION:
                this.strategy = new AddictionStrategy();
                break;
            case PAGE_FROM_SDK:
                this.strategy = new SdkStrategy();
                break;
            case PAGE_FROM_SDK_FREE:
                this.strategy = new FreeStrategy();
                break;
            case PAGE_FROM_GAME:
                this.strategy = new GameStrategy();
                break;
            case PAGE_FROM_USER_CENTER:
                this.strategy = new UserCenterStrategy();
                break;
        }
    }


    public void onClose() {
        strategy.onClose();
    }

    public void onShow(TextView skipTextView) {
        strategy.onShow(skipTextView);
    }

    public void showResult(UserInfo userInfo) {
        strategy.showResult(userInfo);
    }

    public void setupNextTimeView(TextView skipTextView) {
        strategy.setupNextTimeView(skipTextView);
    }

    public void finishUpgrade(UserInfo userInfo) {
        strategy.finishUpgrade(userInfo);
    }

    /**
     * True only for UserCenterStrategy, the one strategy whose getPageFrom returns
     * PAGE_FROM_USER_CENTER. The dialog passes this value to both of its login calls.
     */
    public boolean isFromUserCenter() {
        if (PageFrom.PAGE_FROM_USER_CENTER.equals(strategy.getPageFrom())) {
            return true;
        }
        return false;
    }

    public void onNextTime() {
        strategy.onNextTime();
    }

    public void setupSkipView(TextView skipTextView) {
        strategy.setupSkipView(skipTextView);
    }

    public void onSkip() {
        strategy.onSkip();
    }

    public void setupSwitchView(TextView switchTextView) {
        strategy.setupSwitchView(switchTextView);
    }

    public void onSwitch() {
        strategy.onSwitch();
    }
}
