/*
 * Dialog where the user sets an account name and password. Leaving the name field checks whether
 * the account exists. Confirm reports the attempt and submits the name, password and captchaSource
 * to the presenter for login.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.AccountLoginPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

public class SetAccountInfoDialog extends BaseMvpDialog implements View.OnClickListener {

    private LineEditText usernameEdit;
    private PasswordEditText passwordEdit;
    /**
     * Supplied by the caller and passed unchanged to both the confirm report and submitLogin.
     */
    private String captchaSource;

    public SetAccountInfoDialog(String captchaSource){
        this.captchaSource = captchaSource;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_account;
    }

    /**
     * The AccountLoginPresenter return type keeps the casts in the focus listener and in onClick
     * valid.
     */
    protected AccountLoginPresenter initHelpers() {
        return new AccountLoginPresenter();
    }

    @Override
    public String getPageId() {
        return "SI";
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_set_account_info);
        ReportHelper.report(ReportConstants.SHOW_SET_ACCOUNT_UI);

        usernameEdit = (LineEditText) findViewById(R.id.edit_username);
        passwordEdit = (PasswordEditText) findViewById(R.id.edit_password);


        passwordEdit.setHint(ResUtils.getString(R.string.q1_password_hint));
        passwordEdit.setupInput();

        findViewById(R.id.btn_confirm_bc_si02).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        usernameEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Each focus loss reports the typed name and asks the presenter to check it, even
                // if the text has not changed.
                if (!hasFocus) {
                    //检查账号
                    ReportHelper.reportWithParams(ReportConstants.REQUEST_CLICK_ACCOUNT_EXIST,
                            ReportParamsBuilder.of(ReportConstants.ACCOUNT, usernameEdit.getText()));
                    ((AccountLoginPresenter) presenter).checkAccount(usernameEdit.getText());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm_bc_si02) {
            String account = usernameEdit.getText();
            // For an 11-digit numeric name, the report gets StringUtil.getStarMobile's form
            // instead. The local variable feeds only the report; submitLogin reads the field
            // again, so a typed 11-digit number is reported in converted form but submitted as
            // typed.
            if (MatcherUtils.isNumber11(account)) {
                account = StringUtil.getStarMobile(account);
            }
            ReportHelper.reportWithParams(ReportConstants.SET_ACCOUNT_CLICK_CONFIRM,
                    ReportParamsBuilder.create()
                            .put(ReportConstants.ACCOUNT, account)
                            .put(ReportConstants.CAPTCHA,captchaSource).build());
            ((AccountLoginPresenter) presenter).submitLogin(usernameEdit.getText(), passwordEdit.getText(),captchaSource);
        }
    }

}
