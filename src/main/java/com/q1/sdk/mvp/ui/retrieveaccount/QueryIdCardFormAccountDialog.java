/*
 * Dialog where the user enters an ID card number to search for the accounts tied to it. The search
 * button clears the tip and passes the field text to a RetrieveByIdPresenter, which the base class
 * gets through createPresenter. Strings posted on the TipUpdateEvent.updateTipTv key replace the
 * tip, editing the field clears it, and the help link opens the encounter-problems page.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.livedata.MessageBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RetrieveByIdPresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.widget.LineEditText;

public class QueryIdCardFormAccountDialog extends BaseMvpDialog implements View.OnClickListener {

  private LineEditText idCardEdit;
  private TextView tipView;

  @Override
  protected BaseMvpPresenter createPresenter() {
    return initHelpers();
  }

  @Override
  protected void initView() {
    viewHelper.setTitle(R.string.q1_query_login_account);
    viewHelper.setBackVisible(true);
    ReportHelper.reportEvent(ReportConstants.SHOW_SEARCH_LOCAL_LOGIN_WITH_IDCAD_UI);
    idCardEdit = findViewById(R.id.et_id_card);
    tipView = findViewById(R.id.tv_tip);
    // Both click targets share onClick, which tells them apart by view ID.
    findViewById(R.id.tv_query_account_bc_is02).setOnClickListener(this);
    findViewById(R.id.tv_need_help_bc_is03).setOnClickListener(this);

    idCardEdit
        .getEditText()
        .addTextChangedListener(
            new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {}

              @Override
              public void afterTextChanged(Editable s) {
                // Any change to the ID text removes the previous error.
                tipView.setText("");
              }
            });
  }

  @Override
  protected void initData() {
    // Listens on TipUpdateEvent, not the SendTipEvent key used by the phone lookup page, and is
    // registered with this dialog as owner.
    MessageBus.get()
        .with(UiEvents.TipUpdateEvent.updateTipTv, String.class)
        .observe(
            this,
            new Observer<String>() {
              @Override
              public void onChanged(String errorTip) {
                tipView.setText(errorTip);
              }
            });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_query_all_account;
  }

  protected RetrieveByIdPresenter initHelpers() {
    return new RetrieveByIdPresenter();
  }

  @Override
  public String getPageId() {
    return "IS";
  }

  @Override
  public void onClick(View v) {
    // Rejected rapid clicks return before any report.
    if (AntiShakeUtils.isInvalidClick(v)) return;
    if (v.getId() == R.id.tv_query_account_bc_is02) {
      ReportHelper.reportEvent(ReportConstants.SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_SEARCH);
      // The old tip is cleared before the search starts, so the field text is the only input sent,
      // untrimmed.
      tipView.setText("");
      ((RetrieveByIdPresenter) presenter).searchAccount(idCardEdit.getText());
    } else if (v.getId() == R.id.tv_need_help_bc_is03) {
      ReportHelper.reportEvent(ReportConstants.SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_NEED_HELP);
      // No state from this page is passed; the navigator opens the help page by itself.
      SdkManager.getNavigator().showEncounterProblems();
    }
  }
}
