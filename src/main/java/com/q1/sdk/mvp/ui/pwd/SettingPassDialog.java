/*
 * Screen asking the user to set a login password; checks and submission go to a
 * PasswordLoginPresenter. The constructor records the jump source in PageState. Leaving the field
 * checks the format, the commit button submits the text, and the next-time link cancels through a
 * new PwdStrategyHolder. For login type 3 the next-time link is removed, so cancelling that way is
 * not available.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.PasswordLoginPresenter;
import com.q1.sdk.mvp.ui.pwd.strategy.PwdStrategyHolder;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * Set password
 */

public class SettingPassDialog extends BaseMvpDialog implements View.OnClickListener {
    private PasswordEditText passEdit;
    private TextView nextTimeTv;

    public SettingPassDialog(PassDialogTypes.JumpSource sourceUI) {
        PageState.getInstance().setPwdJumpSource(sourceUI);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_set_login_password);
        viewHelper.setBackVisible(false);
        ReportHelper.report(ReportConstants.SHOW_SET_PW_UI);

        passEdit = findViewById(R.id.edit_pass);
        nextTimeTv = findViewById(R.id.tv_next_setpass_bc_sp03);

        passEdit.setupInput();
        passEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        findViewById(R.id.btn_commit_bc_sp02).setOnClickListener(this);
        nextTimeTv.setOnClickListener(this);

        passEdit.setMyOnFocusChangeListene(new PasswordEditText.PasswordFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // The format check runs only when focus leaves the field. The commit button
                // submits directly and relies on submitPassword for checking at that point.
                if (!hasFocus)
                    ((PasswordLoginPresenter) presenter).checkPasswordFormat(passEdit.getText());
            }
        });
    }

    @Override
    protected void initData() {
        // GONE removes the link from the layout instead of only hiding it. The else branch sets
        // VISIBLE explicitly, so the layout's default visibility does not matter.
        if (Q1SpUtils.getLoginType() == 3) {
            nextTimeTv.setVisibility(View.GONE);
        } else {
            nextTimeTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_pwd;
    }

    protected PasswordLoginPresenter newPresenter() {
        return new PasswordLoginPresenter();
    }

    @Override
    public String getPageId() {
        return "SP";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit_bc_sp02) {
            // The submit is reported before the presenter call.
            ReportHelper.report(ReportConstants.SETTING_PW_CLICK_SUBMIT);
            ((PasswordLoginPresenter) presenter).submitPassword(passEdit.getText());
        } else if (id == R.id.tv_next_setpass_bc_sp03) {
            ReportHelper.report(ReportConstants.SETTING_PW_NEXT_TIME);
            // A new PwdStrategyHolder is built on each tap, so onCancel uses no state kept by this
            // dialog.
            new PwdStrategyHolder().onCancel();
        }
    }
}
