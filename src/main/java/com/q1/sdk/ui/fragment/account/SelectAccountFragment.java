/*
 * Shows the stored login history as a list and lets the user log in with an entry, delete an
 * entry, or start a new login. initView takes the navigator, account manager and login config from
 * SdkManager into fields, fills the adapter from the account manager's history, and wires the
 * adapter's listener. A switch resets addiction state, needs a network, fires the switch-account
 * callback, and then picks one login route from the entry's stored login type and the config
 * flags. A delete goes through a confirm dialog; on confirm the account is removed and the adapter
 * is refilled from the account manager.
 */
package com.q1.sdk.ui.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.HistoryAccountAdapter;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.helper.AddictionManager;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.IAccountManager;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.ui.ConfirmAndCancelDialog;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.slidinglist.ListViewCompat;

public class SelectAccountFragment extends BaseFragment {

    public static final String TAG = SelectAccountFragment.class.getSimpleName();

    /**
     * Navigator that opens the quick, phone and other login dialogs when a stored entry cannot be
     * logged in directly from its saved data.
     */
    private AccountNavigator userManager;

    private HistoryAccountAdapter adapter;
    private ConfirmAndCancelDialog confirmDialog;

    private LoginConfig configManager;
    private IAccountManager accountManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_account;
    }

    @Override
    public void initView(Bundle saveInstance) {

        userManager = SdkManager.getNavigator();
        accountManager = SdkManager.getAccountManager();
        configManager = SdkManager.getLoginConfig();

        setTitleText(ResUtils.getString(R.string.q1_select_account));
        setBackVisible(true);
        setCloseVisible(true);
        TextView tvNewAccount = findView(R.id.tv_new_account_login);

        final ListViewCompat lvAccount = findView(R.id.listview_account);

        adapter = new HistoryAccountAdapter(getContext());
        // The adapter is filled once here; deleteAccount refills it from the same source after a
        // removal, so the list follows the account manager's current history.
        adapter.setAccounts(SdkManager.getAccountManager().getHistoryAccounts());
        lvAccount.setAdapter(adapter);

        tvNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes before the switch-account callback fires and the new-account
                // login flow opens.
                close();
                CallbackManager.getInstance().onSwitchAccountCallback();
                //new account
                SdkManager.getNavigator().showLoginFlow();
            }
        });

        adapter.setListener(new HistoryAccountAdapter.OnAccountActionListener() {
            @Override
            public void onCurrentAccountClick(View v, HistoryAccountEntity accountEntity) {

            }

            @Override
            public void onItemClick(View v, final HistoryAccountEntity accountEntity) {
                // getPositionForView returns -1 when the view is not part of the list, and then no
                // delete dialog is shown; the position is not used for anything else.
                final int i = lvAccount.getPositionForView(v);
                if (i != -1) {
                    adapter.notifyDataSetChanged();
                    // Nothing is removed here; removal happens only if the user confirms the
                    // dialog that deleteAccount opens.
                    deleteAccount(accountEntity.historyAccount);
                }
                Log.e(TAG, "onClick v=" + v);
            }

            @Override
            public void onSwitchAccount(View v, final HistoryAccountEntity accountEntity) {
                // Addiction flags and the schedule are reset before the network check, so they are
                // already stopped even when the switch returns early for lack of network.
                AddictionManager.getInstance().resetAddictionFlags();
                AddictionManager.getInstance().stopSchedule();

                if (!NetworkHelper.ensureNetwork()) {
                    return;
                }

                CallbackManager.getInstance().onSwitchAccountCallback();
                int loginType = accountEntity.historyAccount.getLoginType();
                Log.e("onItemClick", "loginType:" + loginType);
                // The branches are tried in order and only the first match runs. Type 4 with an
                // empty stored password calls requestLogin with no credentials. Type 4 with a
                // password matches no branch and ends in showOtherLogin. Type 2 with account login
                // disabled also falls through every later test and ends in showOtherLogin.
                if (loginType == 4 && TextUtils.isEmpty(accountEntity.historyAccount.getPassword())) {
                    DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder().loginType(4).build();
                    RequestHelper.requestLogin(loginCallback);
                } else if (loginType == 2 && configManager.isAccountLoginEnabled() && !TextUtils.isEmpty(accountEntity.historyAccount.getPassword())) {
                        DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder().userName(accountEntity.historyAccount.getUsername()).passWord(accountEntity.historyAccount.getPassword()).loginType(2).build();
                        // The request gets the username and password AES-encrypted, while the
                        // callback is built with the plain values.
                        RequestHelper.requestAccountLogin(AesUtils.encrypt(accountEntity.historyAccount.getUsername()), AesUtils.encrypt(accountEntity.historyAccount.getPassword()), loginCallback);
                } else if (SdkManager.getOneKeyLoginHelper().isAvailable() && configManager.isOneKeyLoginEnabled() && loginType == 3) {
                    userManager.showQuickLoginDialog();
                } else if (loginType == 1 && MatcherUtils.isNumber11(accountEntity.historyAccount.getUsername())) {
                    Q1SpUtils.savePhone(accountEntity.historyAccount.getUsername());
                    userManager.showPhoneLoginDialog();
                } else if (loginType == 8 && configManager.isQqLoginEnabled()) {
                    SdkManager.getLoginManager().startPlatformLogin(0);
                } else if (loginType == 7 && configManager.isWechatLoginEnabled()) {
                    SdkManager.getLoginManager().startChannelLogin();
                } else {
                    userManager.showOtherLogin();
                }
            }
        });

        // Setting a listener makes the root clickable, so taps on its empty area are consumed here
        // and do nothing.
        findView(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shows the delete dialog for this account's username; cancel leaves both the history and the
     * list unchanged.
     */
    private void deleteAccount(final AccountInfo.Account account) {
        LoginHelper.showDeleteAccountDialog(account.getUsername(), new ConfirmAndCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirmClick(View v) {
                accountManager.removeAccount(account);
                if (adapter != null) {
                    // Reloads from the account manager so the removed entry drops out of the list.
                    adapter.setAccounts(SdkManager.getAccountManager().getHistoryAccounts());
                }
            }

            @Override
            public void onCancelClick(View v) {

            }
        });
    }
}
