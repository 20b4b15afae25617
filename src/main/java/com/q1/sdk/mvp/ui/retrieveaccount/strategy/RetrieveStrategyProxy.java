/*
 * Chooses one RetrieveStrategy from the retrieve-account page recorded in PageState and forwards
 * each call to it.
 */
package com.q1.sdk.mvp.ui.retrieveaccount.strategy;

import android.widget.TextView;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.utils.Q1LogUtils;

public class RetrieveStrategyProxy {

    /**
     * Fixed at construction, so later changes to PageState do not switch the strategy this proxy
     * uses.
     */
    private RetrieveStrategy iStrategy;

    public RetrieveStrategyProxy() {
        RetrieveSource page = PageState.getInstance().getRetrieveAccountPage();
        // A null page is logged, and a page outside the three listed sources hits the empty
        // default; in both cases iStrategy stays null.
        if (page != null) {
            switch (page) {
                case RETRIEVE_FROM_CAPTCHA:
                    iStrategy = new CaptchaRetrieveStrategy();
                    break;
                case RETRIEVE_FROM_LOCAL_SD:
                    iStrategy = new LocalSdRetrieveStrategy();
                    break;
                case RETRIEVE_FROM_LOCAL_HTTP:
                    iStrategy = new HttpRetrieveStrategy();
                    break;
                default:
            }
        } else {
            Q1LogUtils.e("IRetrieveStrategy 实例化异常");
        }
    }

    /**
     * Each method passes its arguments unchanged to the chosen strategy.
     */
    public void show() {
        iStrategy.show();
    }

    public void hideTip(TextView tvTip) {
        iStrategy.hideTip(tvTip);
    }

    public void setTip(TextView tvTip, String str) {
        iStrategy.setTip(tvTip, str);
    }

    public void execute(JumpBuilder jumpEntity, RetrieveAccountEntity accountEntity) {
        iStrategy.execute(jumpEntity, accountEntity);
    }
}
