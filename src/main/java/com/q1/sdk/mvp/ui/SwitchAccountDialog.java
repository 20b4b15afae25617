/*
 * Lists saved history accounts so the user can switch to one, delete one, or start a new login.
 * initView sets a title-only header and loads the adapter from the account manager. initData wires
 * the new-account link, the close button and the adapter's row actions to HistoryAccountPresenter,
 * the navigator and user-action reports keyed by the page id plus a suffix. Deleting an account
 * goes through a confirm dialog and reloads the list from the account manager.
 */
package com.q1.sdk.mvp.ui;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.HistoryAccountAdapter;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.HistoryAccountPresenter;
import com.q1.sdk.ui.ConfirmAndCancelDialog;
import com.q1.sdk.widget.slidinglist.ListViewCompat;

public class SwitchAccountDialog extends BaseMvpDialog {
    public static final String TAG = SwitchAccountDialog.class.getSimpleName();
    private TextView newAccountLoginView;
    private HistoryAccountAdapter accountAdapter;
    private ListViewCompat accountList;

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected void initView() {
        // The header shows the select-account title with the logo hidden.
        viewHelper.setLogoVisible(false);
        viewHelper.setTitleVisible(true);
        viewHelper.setTitle(R.string.q1_select_account);
        newAccountLoginView = (TextView) findViewById(R.id.tv_new_account_login_bc_sl05);
        accountList = (ListViewCompat) findViewById(R.id.listview_account);

        accountAdapter = new HistoryAccountAdapter(getContext());
        // The list is loaded once here; afterwards it reloads only after a confirmed delete.
        accountAdapter.setAccounts(SdkManager.getAccountManager().getHistoryAccounts());
        accountList.setAdapter(accountAdapter);
        // Registers this dialog as the soft-input helper's back-key listener.
        softInputHelper.setBackKeyListener(this);
    }

    @Override
    protected void initData() {
        newAccountLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: close every dialog, fire the switch-account callback, then start the
                // login flow.
                SdkManager.getNavigator().dismissAllDialogs();
                CallbackManager.getInstance().onSwitchAccountCallback();
                SdkManager.getNavigator().showLoginFlow();

            }
        });
        viewHelper.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getNavigator().dismissAllDialogs();
                // Reports the user action "SL02" (page id plus 02).
                SdkManager.getReportDataManager().addUserAction(getPageId() + "02");
            }
        });

        accountAdapter.setListener(new HistoryAccountAdapter.OnAccountActionListener() {
            @Override
            public void onCurrentAccountClick(View v, HistoryAccountEntity entity) {

            }

            @Override
            public void onSwitchAccount(View view, HistoryAccountEntity model) {
                ((HistoryAccountPresenter) presenter).selectHistoryAccount(model);
                SdkManager.getReportDataManager().addUserAction(getPageId() + "04");
            }

            @Override
            public void onItemClick(View view, HistoryAccountEntity entity) {
                // Only a view that resolves to a list position refreshes the adapter and opens the
                // delete confirmation; "SL03" is reported in every case.
                if (accountList.getPositionForView(view) != ListView.INVALID_POSITION) {
                    accountAdapter.notifyDataSetChanged();
                    confirmSwitchAccount(entity.historyAccount);
                }
                Log.e(TAG, "onClick v=" + view);
                SdkManager.getReportDataManager().addUserAction(getPageId() + "03");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_switch_account;
    }

    protected HistoryAccountPresenter initHelpers() {
        return new HistoryAccountPresenter();
    }

    @Override
    public String getPageId() {
        return "SL";
    }

    private void confirmSwitchAccount(final AccountInfo.Account account) {
        // Confirming removes the account and reloads the adapter from the account manager;
        // cancelling leaves the list unchanged.
        LoginHelper.showDeleteAccountDialog(account.getUsername(), new ConfirmAndCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirmClick(View view) {
                SdkManager.getAccountManager().removeAccount(account);
                if (accountAdapter != null) {
                    accountAdapter.setAccounts(SdkManager.getAccountManager().getHistoryAccounts());
                }

            }

            @Override
            public void onCancelClick(View view) {

            }
        });
    }

}
