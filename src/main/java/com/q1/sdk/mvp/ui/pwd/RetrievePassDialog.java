/*
 * Screen for recovering a password by SMS code. The account passed in fills the field, the captcha
 * widget requests a code, and the confirm button sends the account and code to a FindPwdPresenter.
 * A help link opens the problems screen through the AccountNavigator taken from SdkManager.
 * Leaving the account field runs the presenter's checkAccount. initData attaches the captcha and
 * focus listeners to phoneEdit and captchaEdit, which initView finds, so initView must run before
 * initData.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.FindPwdPresenter;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;

/**
 * Retrieve password
 */
public class RetrievePassDialog extends BaseMvpDialog implements View.OnClickListener {

    private LineEditText phoneEdit;
    private CaptchaEditText captchaEdit;

    /**
     * Fetched from SdkManager once in initView and kept for the help link, so later taps do not
     * fetch it again.
     */
    private AccountNavigator customerService;

    private final String account;

    public RetrievePassDialog(String account) {
        this.account = account;
        Q1LogUtils.d("mAccount:" + account);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_retrieve_password);
        viewHelper.setBackVisible(true);
        ReportHelper.report(ReportConstants.SHOW_FORGOT_PASSWORD_UI);

        phoneEdit = findViewById(R.id.edit_phone);
        captchaEdit = findViewById(R.id.captcha_edit_text);
        customerService = SdkManager.getNavigator();

        // Fills the field with the given account and moves the cursor past its last character, so
        // any typing is appended.
        phoneEdit.setText(account);
        phoneEdit.getEditText().setSelection(phoneEdit.getText().length());

        findViewById(R.id.btn_phone_login_bc_fv03).setOnClickListener(this);
        findViewById(R.id.tv_problem_bc_fv04).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                return "fv03";
            }

            @Override
            public void onRequestCodeClick(View view) {
                // The base callback runs first; the report and the code request follow.
                super.onRequestCodeClick(view);

                String account = phoneEdit.getText();
                // MatcherUtils decides between the two forms. An 11-digit number is reported in
                // starred form, and anything else, such as a user name, is reported as typed.
                String accountStar = MatcherUtils.isNumber11(account) ? StringUtil.getStarMobile(account) : account;
                ReportHelper.reportWithParams(ReportConstants.FINDPW_CLICK_GETCAPTCHA, ReportParamsBuilder.of(ReportConstants.ACCOUNT, accountStar));
                ((FindPwdPresenter) presenter).requestCode(phoneEdit.getText());
            }
        });

        phoneEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus)
                    ((FindPwdPresenter) presenter).checkAccount(phoneEdit.getText());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_pwd;
    }

    protected FindPwdPresenter newPresenter() {
        return new FindPwdPresenter();
    }

    @Override
    public String getPageId() {
        return "FV";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        // Sends the account and code as typed; the presenter does the checking.
        if (id == R.id.btn_phone_login_bc_fv03) {
            ReportHelper.report(ReportConstants.FINDPW_CLICK_CONFIRM);
            ((FindPwdPresenter) presenter).findPasswordByCode(phoneEdit.getText(), captchaEdit.getText());
        } else if (id == R.id.tv_problem_bc_fv04) {
            ReportHelper.report(ReportConstants.FINDPW_CLICK_NEED_HELP);
            // Uses the navigator cached in initView.
            customerService.showEncounterProblems();
        }
    }
}
