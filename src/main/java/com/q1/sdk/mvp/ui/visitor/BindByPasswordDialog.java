/*
 * Dialog for binding a visitor to an existing account by entering that account's password. It
 * shows the account in the tip and checks the password format when the field loses focus. The bind
 * button reports the account and asks the presenter to bind with the entered password. It has no
 * page id and loads no data.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.BindPasswordPresenter;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

public class BindByPasswordDialog extends BaseMvpDialog implements View.OnClickListener {

    private LineEditText passwordEdit;

    private final String account;

    public BindByPasswordDialog(String account) {
        this.account = account;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_verify_pwd;
    }

    /**
     * Returning BindPasswordPresenter keeps the casts in the focus listener and in onClick valid.
     */
    protected BindPasswordPresenter initHelpers() {
        return new BindPasswordPresenter();
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_bind_account);
        ReportHelper.report(ReportConstants.SHOW_BIND_ACCOUNT_PW_UI);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        passwordEdit = (LineEditText) findViewById(R.id.edit_pass);

        // The account fills the format slot of the tip string before StringUtil.setTextColor
        // styles the result.
        tvTip.setText(StringUtil.setTextColor(
                String.format(ResUtils.getString(R.string.q1_send_account_verification_information), account)));
        findViewById(R.id.btn_bind).setOnClickListener(this);
        passwordEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Runs only on focus loss, so the format is checked once the user leaves the field
                // rather than while typing.
                if (!hasFocus) {
                    ((BindPasswordPresenter) presenter).checkPasswordFormat(passwordEdit.getText());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the account is reported; the password goes only to bindPassword.
        if (i == R.id.btn_bind) {
            //绑定
            ReportHelper.reportWithParams(ReportConstants.BIND_ACCOUNT_PW_CLICK_BIND,
                    ReportParamsBuilder.of(ReportConstants.ACCOUNT, account));
            ((BindPasswordPresenter) presenter).bindPassword(account, passwordEdit.getText());
        }
    }
}
