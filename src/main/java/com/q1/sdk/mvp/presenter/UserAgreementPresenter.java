/*
 * Handles the user-agreement screen and the visibility of its login buttons. Both
 * onAgreementChecked and confirmAgreement need the agreement box to be ticked and the network to
 * be available. onAgreementChecked then starts channel login and confirmAgreement starts platform
 * login 0. In HistoryAccountPresenter these are the WeChat and QQ routes. Each event is cast to
 * String and passed to showConfigView, which reads LoginConfig and posts the section visibilities
 * on the initConfigView channel.
 */
package com.q1.sdk.mvp.presenter;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.SwitchContract;
import com.q1.sdk.mvp.impl.SwitchPresenter;
import com.q1.sdk.mvp.model.Dimension;
import com.q1.sdk.utils.ResUtils;

public class UserAgreementPresenter extends BaseMvpPresenter implements SwitchContract.View {

    @Override
    protected BasePresenter createModel() {
        return createAgreementModel();
    }

    @Override
    public void onEvent(Object event) {
        // A non-String event throws ClassCastException here, and showConfigView does not use the
        // string's value.
        showConfigView((String) event);
    }


    @Override
    public void onAgreementChecked(boolean checkIsSelected) {
        if (!checkIsSelected) {
            // The same tip is shown whenever the box is not ticked, and no login starts.
            showTip(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        SdkManager.getLoginManager().startChannelLogin();
    }

    protected SwitchContract.Presenter createAgreementModel() {
        return new SwitchPresenter();
    }

    public void showConfigView(String result) {
        LoginConfig lc = SdkManager.getLoginConfig();
        // Each section is visible only when its button flag is set and its login is enabled.
        // layoutApply follows the WeChat flags and layoutScan the QQ flags.
        boolean buttonScan = lc.isWxSwitchOn();
        boolean buttonScreen = buttonScan && lc.isWechatLoginEnabled();
        boolean buttonIvpn = lc.isQqSwitchOn();
        boolean buttonApple = buttonIvpn && lc.isQqLoginEnabled();
        int layoutApply = buttonScreen ? View.VISIBLE : View.GONE;
        int layoutScan = buttonApple ? View.VISIBLE : View.GONE;
        // For example, with the WeChat switch on and WeChat login enabled but the QQ switch off,
        // this gives Dimension(VISIBLE, GONE).
        Dimension dimension = new Dimension(layoutApply, layoutScan);
        EventBus.getInstance().getChannel(UiEvents.InitViewEvent.initConfigView, Dimension.class).setValue(dimension);
    }

    @Override
    public void confirmAgreement(boolean checkIsSelected) {
        if (!checkIsSelected) {
            showTip(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        SdkManager.getLoginManager().startPlatformLogin(0);
    }
}
