/*
 * Last step of password recovery: the user types a new password, and SetPwdPresenter receives it
 * together with the account and code passed in at construction. Leaving the password field runs a
 * format check, and the commit button calls confirmPassword. The page id is "FS".
 */
package com.q1.sdk.mvp.ui.pwd;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.SetPwdPresenter;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 重置密码
 */

public class ResetPassDialog extends BaseMvpDialog implements View.OnClickListener {
    private PasswordEditText passEdit;

    /**
     * Both values come from the caller and go to confirmPassword unchanged. The dialog never reads
     * or checks them itself.
     */
    private final String account;
    private final String code;

    public ResetPassDialog(String account, String code) {
        this.account = account;
        this.code = code;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_reset_password);
        viewHelper.setBackVisible(true);
        ReportHelper.report(ReportConstants.SHOW_RESTPWD_UI);

        passEdit = findViewById(R.id.edit_pass);
        passEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        passEdit.setupInput();
        findViewById(R.id.btn_commit_bc_fs02).setOnClickListener(this);

        passEdit.setMyOnFocusChangeListene(new PasswordEditText.PasswordFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // The format check runs only when focus leaves the field. The commit button calls
                // confirmPassword directly, so any check at submit time belongs to the presenter.
                if (!hasFocus)
                    ((SetPwdPresenter) presenter).checkPassword(passEdit.getText());
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_pwd;
    }

    protected SetPwdPresenter newPresenter() {
        return new SetPwdPresenter();
    }

    @Override
    public String getPageId() {
        return "FS";
    }

    @Override
    public void onClick(View view) {
        // The click is reported before the presenter call, so the report is sent on every tap of
        // the commit button.
        if (view.getId() == R.id.btn_commit_bc_fs02) {
            ReportHelper.report(ReportConstants.RESTPWD_CLICK_CONFIRM);
            ((SetPwdPresenter) presenter).confirmPassword(account, passEdit.getText(), code);
        }
    }
}
