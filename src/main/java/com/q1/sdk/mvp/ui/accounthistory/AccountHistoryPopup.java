/*
 * Drives a dropdown of saved accounts under the account field, listing only accounts that have a
 * stored password. toggle flips the expanded flag, then shows or dismisses the popup; the popup is
 * built once, on first show, and reused. Picking an item fills both fields and closes the list.
 * Deleting an item removes it from the account manager, reloads the list and clears any field that
 * still holds the deleted value. refreshAccounts keeps the checkbox arrow hidden and the popup
 * closed while no account is listed.
 */
package com.q1.sdk.mvp.ui.accounthistory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.q1.sdk.R;
import com.q1.sdk.adapter.AccountAdapter;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.PasswordEditText;

import java.util.ArrayList;
import java.util.List;

public class AccountHistoryPopup {
  /**
   * Shared by every rebuild of the list; setAccounts in refreshAccounts pushes the current
   * accountList into it.
   */
  private final AccountAdapter accountAdapter;
  private final List<AccountInfo.Account> accountList = new ArrayList<>();
  private final Activity activity;
  private final AccountEditText accountEt;
  private final PasswordEditText passwordEt;
  private PopupWindow popupWindow;
  /**
   * Mirrors whether the list is open; setExpanded also swaps the checkbox arrow icon.
   */
  private boolean expanded = false;

  public AccountHistoryPopup(AccountEditText accountEt, PasswordEditText passwordEt) {
    this.accountEt = accountEt;
    this.passwordEt = passwordEt;
    this.activity = Q1Sdk.getInstance().getActivity();
    this.accountAdapter = new AccountAdapter(this.activity);
    // Runs after the adapter is assigned, so the adapter gets the list and the arrow's visibility
    // is set at construction.
    refreshAccounts();
  }

  private void clearMatchingFields(AccountInfo.Account data,
                                   AccountEditText accountEt,
                                   PasswordEditText passwordEt) {
    // A field is cleared only when it is non-empty and equals the deleted account's value.
    // Example: the field shows "abc" and "abc" is deleted, so it is cleared; "abd" stays.
    if (data == null) {
      return;
    }

    if (!TextUtils.isEmpty(accountEt.getText())
        && !TextUtils.isEmpty(data.getUsername())
        && data.getUsername().equals(accountEt.getText())) {
      // 账号已经输入， 手动清除账号
      accountEt.setText("");
    }

    if (!TextUtils.isEmpty(passwordEt.getText())
        && !TextUtils.isEmpty(data.getPassword())
        && data.getPassword().equals(passwordEt.getText())) {
      // 密码已经输入，手动清除密码
      passwordEt.setText("");
    }
  }

  private void fillField(String text, EditText editText) {
    if (editText == null) {
      return;
    }
    editText.setText(text);
    // Moves the cursor to the end of the new text; a null field is skipped.
    editText.setSelection(editText.getText().length());
  }

  private void setExpanded(boolean expanded) {
    this.expanded = expanded;
    CheckBox checkBox = this.accountEt.getCheckBox();
    if (expanded) {
      checkBox.setButtonDrawable(R.mipmap.bc_login_icon_fold_up);
    } else {
      checkBox.setButtonDrawable(R.mipmap.bc_login_icon_fold_down);
    }
  }

  private PopupWindow buildPopup() {
    // Reloads the accounts before the adapter is attached, so the first show has current data.
    View contentView = LayoutInflater.from(activity).inflate(R.layout.q1_layout_account_history, null);
    ListView listView = contentView.findViewById(R.id.listview);
    refreshAccounts();
    listView.setAdapter(this.accountAdapter);

    this.accountAdapter.setListener(new AccountAdapter.OnAccountActionListener() {
      @Override
      public void onItemClick(int pos,
                              View view,
                              AccountInfo.Account data) {
        // Resets the flag directly; dismissPopup below then sets it false again and restores the
        // down arrow.
        expanded = false;
        fillField(data.getUsername(), accountEt.getAccountEt());
        passwordEt.setText(data.getPassword());
        dismissPopup();
      }

      @Override
      public void onDeleteClick(View view, AccountInfo.Account data) {
        SdkManager.getAccountManager().removeAccount(data);
        // Deleting the last listed account hides the arrow and closes the popup through
        // refreshAccounts.
        refreshAccounts();
        clearMatchingFields(data, accountEt, passwordEt);
        Q1ToastUtils.showTips(ResUtils.getString(
            R.string.q1_account_deleted_successfully));
      }
    });

    // The width is taken from the account field when the popup is first built and is not updated
    // later.
    PopupWindow popupWindow = new PopupWindow(contentView, accountEt.getWidth(),
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Neither outside touches nor focus close the popup, so it stays open until toggled or an item
    // is picked.
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(false);

    return popupWindow;
  }

  private void refreshAccounts() {
    List<AccountInfo.Account> allAccounts = loadAccounts();
    accountList.clear();

    for (AccountInfo.Account account : allAccounts) {
      if (!TextUtils.isEmpty(account.getPassword())) {
        accountList.add(account);
        Q1LogUtils.d("xxxx dispaly account:" + account.getUsername());
      }
    }
    if (accountAdapter != null) {
      accountAdapter.setAccounts(accountList);
    }
    // The count here is of accounts that already passed loadAccounts' password filter, not of
    // every stored account.
    if (allAccounts.size() > 0) {
      accountEt.getCheckBox().setVisibility(View.VISIBLE);
    } else {
      accountEt.getCheckBox().setVisibility(View.GONE);
      dismissPopup();
    }
  }

  private void showPopup() {
    if (popupWindow == null) {
      popupWindow = buildPopup();
    }
    // A second show request while visible closes the list instead of reopening it.
    if (popupWindow.isShowing()) {
      dismissPopup();
      return;
    }

    setExpanded(true);
    // Anchored under the inner edit text, pulled up 2 pixels so it overlaps the field's bottom
    // edge.
    popupWindow.showAsDropDown(accountEt.getAccountEt(), 0, -2);
  }

  private void dismissPopup() {
    // Safe to call before the popup exists or while it is hidden; in those cases the arrow state
    // is left as is.
    if (popupWindow == null) {
      return;
    }
    if (!popupWindow.isShowing()) {
      return;
    }
    popupWindow.dismiss();
    setExpanded(false);
  }

  private ArrayList<AccountInfo.Account> loadAccounts() {
    List<AccountInfo.Account> allAccounts = SdkManager.getAccountManager().getSortedAccountList();
    List<AccountInfo.Account> accounts = new ArrayList<>();
    // A null list from the account manager gives an empty list, which hides the arrow in
    // refreshAccounts.
    if (allAccounts == null) {
      return (ArrayList<AccountInfo.Account>) accounts;
    }
    for (AccountInfo.Account account : allAccounts) {
      if (!TextUtils.isEmpty(account.getPassword())) {
        accounts.add(account);
        Q1LogUtils.d("xxxx dispaly account:" + account.getUsername());
      }
    }
    return (ArrayList<AccountInfo.Account>) accounts;
  }

  public void toggle() {
    expanded = !expanded;
    if (expanded) {
      showPopup();
    } else {
      dismissPopup();
    }
  }
}
