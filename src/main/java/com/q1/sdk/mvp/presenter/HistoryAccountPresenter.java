/*
 * Logs in again from a saved history entry, choosing the route from the entry's login type.
 * selectHistoryAccount first clears the addiction state, then checks the network and fires the
 * switch-account callback. It then matches the login type: 4 starts a quick login, 2 replays the
 * saved username and password, 3 opens one-key login, 1 opens phone login, 8 starts platform login
 * 0 and 7 starts channel login. When a route is disabled or its data is unusable, and for any
 * other type, it shows the other-login view.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.helper.AddictionManager;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.HistoryContract;
import com.q1.sdk.mvp.datasource.DataSourceProvider;
import com.q1.sdk.mvp.impl.HistoryPresenter;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.mvp.presenter.account.QuickLoginPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;

public class HistoryAccountPresenter extends BaseMvpPresenter implements HistoryContract.View {

    @Override
    protected BasePresenter createModel() {
        return createHistoryModel();
    }

    @Override
    public void loginHistoryAccount(HistoryAccountEntity entity) {
        // This takes the AccountPresenter from DataSourceProvider instead of creating one. It
        // needs entity.historyAccount to be non-null.
        AccountPresenter accountPresenter = DataSourceProvider.obtain(AccountPresenter.class);
        accountPresenter.loginByAccount(entity.historyAccount.getUsername(), entity.historyAccount.getPassword());
    }


    @Override
    public void onEvent(Object event) {
        // ignore
    }

    protected HistoryContract.Presenter createHistoryModel() {
        return new HistoryPresenter();
    }

    @Override
    public void selectHistoryAccount(HistoryAccountEntity entity) {
        // The addiction flags and schedule are cleared before the network check, so they are reset
        // even when the device is offline and nothing else happens.
        AddictionManager.getInstance().resetAddictionFlags();
        AddictionManager.getInstance().stopSchedule();
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // The switch-account callback fires before any login starts, and only when the network
        // check passes.
        CallbackManager.getInstance().onSwitchAccountCallback();
        AccountNavigator accountNavigator = SdkManager.getNavigator();
        LoginConfig lc = SdkManager.getLoginConfig();
        int loginType = entity.historyAccount.getLoginType();
        // This logs at error level on every selection.
        Log.e("onItemClick", "loginType:" + loginType);
        // each login type falls back to the default login view when it can't be used
        if (loginType == 4) {
            new QuickLoginPresenter().quickLogin(4);
        } else if (loginType == 2) {
            // For example, a type 2 entry with an empty saved password goes to showOtherLogin,
            // even when account login is enabled.
            if (lc.isAccountLoginEnabled() && !TextUtils.isEmpty(entity.historyAccount.getPassword())) {
                loginHistoryAccount(entity);
            } else {
                accountNavigator.showOtherLogin();
            }
        } else if (loginType == 3) {
            if (SdkManager.getOneKeyLoginHelper().isAvailable() && lc.isOneKeyLoginEnabled()) {
                accountNavigator.showQuickLoginDialog();
            } else {
                accountNavigator.showOtherLogin();
            }
        } else if (loginType == 1) {
            // An 11-digit username is saved as the phone number first, so the phone login dialog
            // can use it.
            if (MatcherUtils.isNumber11(entity.historyAccount.getUsername())) {
                Q1SpUtils.savePhone(entity.historyAccount.getUsername());
                accountNavigator.showPhoneLoginDialog();
            } else {
                accountNavigator.showOtherLogin();
            }
        } else if (loginType == 8) {
            if (lc.isQqLoginEnabled()) {
                SdkManager.getLoginManager().startPlatformLogin(0);
            } else {
                accountNavigator.showOtherLogin();
            }
        } else if (loginType == 7) {
            if (lc.isWechatLoginEnabled()) {
                SdkManager.getLoginManager().startChannelLogin();
            } else {
                accountNavigator.showOtherLogin();
            }
        } else {
            accountNavigator.showOtherLogin();
        }
    }

}
