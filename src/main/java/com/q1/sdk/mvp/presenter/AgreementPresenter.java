package com.q1.sdk.mvp.presenter;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.core.AccountNavigator;
import com.q1.sdk.core.LoginConfig;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.ToggleContract;
import com.q1.sdk.mvp.impl.ToggleViewPresenter;
import com.q1.sdk.mvp.model.ViewState;
import com.q1.sdk.mvp.presenter.account.QuickLoginPresenter;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * Handles the agreement checkbox for the login entry pages and builds the visibility state for the
 * login configuration view.
 */
public class AgreementPresenter extends BaseMvpPresenter implements ToggleContract.View {

    private final QuickLoginPresenter quickLogin;

    public AgreementPresenter() {
        quickLogin = new QuickLoginPresenter();
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    /**
     * result must be a String action; anything else fails the cast.
     */
    @Override
    public void onEvent(Object result) {
        String action = (String) result;
        showConfigView(action);
    }

    @Override
    public void onPrimaryAgree(boolean b) {
        // Order: agreement first, then network, then start. Each failure returns with at most a
        // tip.
        if (!b) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // Authorization is started before the quick login request is issued.
        SdkManager.getLoginManager().startAuthorize();
        quickLogin.quickLogin(4);
    }

    @Override
    public void onAgreeWithType(boolean b, int type) {
        AccountNavigator navigator = SdkManager.getAccountNavigator();
        // With page 2 present, this acts as an agreement gate for quick login, and type is
        // ignored.
        if (navigator.hasPage(2)) {
            if (!b) {
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
            if (!NetworkHelper.ensureNetwork()) {
                return;
            }
            SdkManager.getLoginManager().startQuickLogin();
        } else {
            // Without page 2, b is ignored: type 1 opens the primary page, any other value the
            // secondary page.
            if (type == 1) {
                navigator.openPrimaryPage();
            } else {
                navigator.openSecondaryPage();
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
        SdkManager.getUserManager().startAgreementFlow();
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
        SdkManager.getUserManager().navigateTo(0);
    }

    protected ToggleContract.Model createContractModel() {
        return new ToggleViewPresenter();
    }


    public void showConfigView(String action) {
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        // Title is visible when quick or SMS login is on. showTab is true when any of the four tab
        // types is on. Example: only account and SMS enabled gives title VISIBLE, showTab true,
        // account tab VISIBLE, the other tabs GONE, login button VISIBLE, quick button GONE.
        int showTitle = loginConfig.isQuickLoginEnabled() || loginConfig.isSmsLoginEnabled()
                ? View.VISIBLE : View.GONE;
        boolean showTab = loginConfig.isAccountLoginEnabled() || loginConfig.isPhoneLoginEnabled() || loginConfig.isEmailLoginEnabled() || loginConfig.isIdLoginEnabled();
        int showAccountTab = loginConfig.isAccountLoginEnabled() ? View.VISIBLE : View.GONE;
        int showPhoneTab = loginConfig.isPhoneLoginEnabled() ? View.VISIBLE : View.GONE;
        int showEmailTab = loginConfig.isEmailLoginEnabled() ? View.VISIBLE : View.GONE;
        int showIdTab = loginConfig.isIdLoginEnabled() ? View.VISIBLE : View.GONE;
        int showLoginButton = loginConfig.isSmsLoginEnabled() ? View.VISIBLE : View.GONE;
        int showQuickButton = loginConfig.isQuickLoginEnabled() ? View.VISIBLE : View.GONE;
        ViewState viewState = new ViewState(showTitle, showTab, showAccountTab, showPhoneTab,
                showEmailTab, showIdTab, showLoginButton, showQuickButton);
        EventBus.getInstance().getLiveData(UiEvents.InitConfigEvent.initConfigView, ViewState.class).setValue(viewState);
    }

}
