/*
 * Presents the login entry screen. It gates each login button on the user-agreement flag and on
 * network availability, then starts the chosen login path through the SDK managers. It also turns
 * the LoginConfig switches into a LoginViewVisibility that it posts on the EventBus. The agree
 * handlers share one order: a false flag shows the agreement tip and stops, a failed network check
 * stops with no further action here, and only then is the login started. QuickLoginPresenter is
 * created once with the presenter and reused for every quick login.
 */
package com.q1.sdk.mvp.presenter;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.ToggleContract;
import com.q1.sdk.mvp.impl.ToggleViewPresenter;
import com.q1.sdk.mvp.model.LoginViewVisibility;
import com.q1.sdk.mvp.presenter.account.QuickLoginPresenter;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class AgreementPresenter extends BaseMvpPresenter implements ToggleContract.View {

    /**
     * Created in the constructor and kept for the presenter's life; onPrimaryAgree sends every
     * quick login through it.
     */
    private final QuickLoginPresenter quickLogin;

    public AgreementPresenter() {
        quickLogin = new QuickLoginPresenter();
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
        // The event payload must be a String; any other type throws ClassCastException before the
        // view is refreshed.
        String action = (String) result;
        showConfigView(action);
    }

    @Override
    public void onPrimaryAgree(boolean b) {
        if (!b) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // Device info is collected only after both checks pass, just before the quick login is
        // started with the fixed type 4.
        SdkManager.getDeviceIdProvider().collectDeviceInfo();
        quickLogin.quickLogin(4);
    }

    @Override
    public void accountLogin(boolean b, int type) {
        AccountNavigator navigator = SdkManager.getNavigator();
        // With more than one dialog open, the button acts as one-key login and needs both
        // agreement and network. Otherwise type alone picks the dialog and the agreement flag is
        // not consulted.
        if (navigator.hasMultipleDialogs()) {
            if (!b) {
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
            if (!NetworkHelper.ensureNetwork()) {
                return;
            }
            SdkManager.getOneKeyLoginHelper().openLoginPage();
        } else {
            // Type 1 opens the quick-login dialog; any other value, including 0 or a negative,
            // opens account login/register.
            if (type == 1) {
                navigator.showQuickLoginDialog();
            } else {
                navigator.showAccountLoginRegister();
            }
        }
    }

    @Override
    public void onSecondaryAgree(boolean b) {
        if (!b) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        SdkManager.getLoginManager().startChannelLogin();
    }

    @Override
    public void onTertiaryAgree(boolean b) {
        if (!b) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // Platform login is started with argument 0, while onSecondaryAgree starts channel login
        // with no argument.
        SdkManager.getLoginManager().startPlatformLogin(0);
    }

    protected ToggleContract.Model createContractModel() {
        return new ToggleViewPresenter();
    }


    public void showConfigView(String action) {
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        // In LoginViewVisibility's order: the third-party row (WeChat or QQ on), the header (any of
        // the four rows on), the account, phone, guest and one-key rows, the QQ and WeChat icons.
        int showTitle = loginConfig.isWechatLoginEnabled() || loginConfig.isQqLoginEnabled()
                ? View.VISIBLE : View.GONE;
        // Unlike the other values this is a boolean, not a View visibility constant, and it is
        // true when at least one of the four rows is on.
        boolean showTab = loginConfig.isAccountLoginEnabled() || loginConfig.isPhoneLoginEnabled() || loginConfig.isGuestLoginEnabled() || loginConfig.isOneKeyLoginEnabled();
        int showAccountTab = loginConfig.isAccountLoginEnabled() ? View.VISIBLE : View.GONE;
        int showPhoneTab = loginConfig.isPhoneLoginEnabled() ? View.VISIBLE : View.GONE;
        int showEmailTab = loginConfig.isGuestLoginEnabled() ? View.VISIBLE : View.GONE;
        int showIdTab = loginConfig.isOneKeyLoginEnabled() ? View.VISIBLE : View.GONE;
        int showLoginButton = loginConfig.isQqLoginEnabled() ? View.VISIBLE : View.GONE;
        int showQuickButton = loginConfig.isWechatLoginEnabled() ? View.VISIBLE : View.GONE;
        // Example: WeChat on, QQ off and only account login on gives title VISIBLE, tab true,
        // account VISIBLE, phone, guest and one-key GONE, QQ icon GONE and WeChat icon VISIBLE.
        LoginViewVisibility viewState = new LoginViewVisibility(showTitle, showTab, showAccountTab, showPhoneTab,
                showEmailTab, showIdTab, showLoginButton, showQuickButton);
        EventBus.getInstance().getLiveData(UiEvents.InitConfigEvent.initConfigView, LoginViewVisibility.class).setValue(viewState);
    }

}
