/*
 * Account-and-password page shown as quick login, which can fill in an autofilled or recommended
 * account for the user to log in with. initView builds the fields, the history popup and the top
 * bar, and watches edits to the account field to pick the button label. initData asks
 * LoginPresenter2 for an autofill account, then observes LoginEvent messages that set the tip, the
 * button label, both field contents and the password toggle. The login button reports the account,
 * clears the tip and passes account, password and agreement state to the presenter.
 */
package com.q1.sdk.mvp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.dialog.LogoTopViewHelper;
import com.q1.sdk.mvp.dialog.PolicyCheckHelper;
import com.q1.sdk.mvp.presenter.LoginPresenter2;
import com.q1.sdk.mvp.ui.accounthistory.AccountHistoryPopup;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.BcButtonView;
import com.q1.sdk.widget.PasswordEditText;

/**
 *快速登录
 */
public class QuickLoginDialog extends BaseMvpDialog implements View.OnClickListener {

    private AccountEditText accountEditText;
    private PasswordEditText passwordEditText;
    private BcButtonView loginButton;
    /**
     * Stays false until the account text first changes; afterTextChanged uses it to choose between
     * the two button labels.
     */
    private boolean accountEdited = false;
    private PolicyCheckHelper helper;
    /**
     * History popup bound to both fields and opened or closed by the account field's check
     * control.
     */
    private AccountHistoryPopup loginStateHelper;
    private TextView tipView;

    /**
     * Same rule as on the phone page, but phone login also counts as another route here; true when
     * any other login way is enabled.
     */
    private boolean setupWindow() {
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        return SdkManager.getOneKeyLoginHelper().isAvailable() && loginConfig.isOneKeyLoginEnabled() || loginConfig.isWechatLoginEnabled() || loginConfig.isQqLoginEnabled() || loginConfig.isPhoneLoginEnabled() || loginConfig.isGuestLoginEnabled() || loginConfig.isAccountLoginEnabled();
    }


    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected void initView() {
        SdkManager.getOneKeyLoginHelper().prepare();
        ReportHelper.reportEvent(ReportConstants.SHOW_QUICK_LOGIN_UI);
        TextView tvVersion = (TextView) findViewById(R.id.tv_ver);
        tvVersion.setText(Q1Utils.getVersionAndEnv());
        loginButton = (BcButtonView) findViewById(R.id.btn_login_bc_lq02);
        accountEditText = (AccountEditText) findViewById(R.id.edit_username);
        passwordEditText = (PasswordEditText) findViewById(R.id.edit_password);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // INVISIBLE hides the bottom area but keeps its layout space.
        findViewById(R.id.rl_bottom).setVisibility(View.INVISIBLE);
        // Exactly one of close and back shows: back when setupWindow finds another route, close
        // otherwise.
        new LogoTopViewHelper.Builder(this, getPageId())
                .setShowClose(!setupWindow())
                .setShowBack(setupWindow())
                .setBackReportKey(ReportConstants.ACCOUNT_CLICK_BACK_ONEKEY)
                .setCloseReportKey(ReportConstants.SHOW_QUICK_CLICK_CLOSE)
                .build();
        // Initial label before any account edit.
        loginButton.setText(R.string.q1_registered_login);
        loginButton.setOnClickListener(this);
        //隐私协议helper
        helper = new PolicyCheckHelper(this, getPageId());
        //账号状态helper
        loginStateHelper = new AccountHistoryPopup(accountEditText, passwordEditText);
        passwordEditText.getPasswordEt().setHint(R.string.q1_pass_tip);
        accountEditText.getAccountEt().setHint(R.string.q1_registered_enter_tip);

        accountEditText.setMyOnCheckedChangeListener(new AccountEditText.CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                loginStateHelper.toggle();
            }
        });
        accountEditText.setClearOnClickListener(new AccountEditText.ClearClickListener() {
            @Override
            public void onClear() {
                // Clearing the account also empties the password, so the two fields reset
                // together.
                passwordEditText.setText("");
            }
        });
        accountEditText.getAccountEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the account text wipes the tip line.
                tipView.setText("");
                // The first change keeps the registered-login label and every later change sets
                // the plain login label. For example, two edits in a row: the first leaves
                // q1_registered_login, the second sets q1_login.
                if (!accountEdited) {
                    loginButton.setText(R.string.q1_registered_login);
                } else {
                    loginButton.setText(R.string.q1_login);
                }
                accountEdited = true;
            }
        });
        accountEditText.setMyOnFocusChangeListene(new AccountEditText.AccountFocusListener() {
            @Override
            public void onFocusChanged(boolean b) {
                // The account is checked only when the field loses focus (b false), using its
                // current text.
                if (!b) {
                    ((LoginPresenter2) presenter).checkAccount(accountEditText.getText());
                }
            }
        });
    }

    @Override
    protected void initData() {
        ((LoginPresenter2) presenter).loadAutoFillAccount();
        EventBus.getInstance().with(UiEvents.LoginEvent.updateTipTv, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tip) {
                tipView.setText(tip);
            }
        });
        EventBus.getInstance().with(UiEvents.LoginEvent.loginBtnTvUpdate, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tip) {
                // The presenter can override the label set by the watcher; the next account edit
                // sets it again.
                loginButton.setText(tip);
            }
        });
        EventBus.getInstance().with(UiEvents.LoginEvent.getAccountRecommend, RegAccountsEntity.class).observe(this, new Observer<RegAccountsEntity>() {
            @Override
            public void onChanged(RegAccountsEntity regAccountsEntity) {
                // A recommendation fills the fields only when it is non-null and both fields are
                // empty, so it never replaces typed input.
                if (regAccountsEntity != null && accountEditText.getText().length() == 0 && passwordEditText.getText().length() == 0) {
                    accountEditText.setText(regAccountsEntity.getAccount());
                    passwordEditText.setText(regAccountsEntity.getPassword());
                }
            }
        });
        EventBus.getInstance().with(UiEvents.LoginEvent.autoFillAccount, RegAccountsEntity.class).observe(this, new Observer<RegAccountsEntity>() {
            @Override
            public void onChanged(RegAccountsEntity regAccountsEntity) {
                // Unlike the recommendation, autofill overwrites whatever the fields hold whenever
                // the entity is non-null.
                if (regAccountsEntity != null) {
                    accountEditText.setText(regAccountsEntity.getAccount());
                    passwordEditText.setText(regAccountsEntity.getPassword());
                }
            }
        });
        EventBus.getInstance().with(UiEvents.LoginEvent.setPasswordEditToggle, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Turns on the password visibility toggle whatever Boolean value arrives.
                passwordEditText.enableToggle();
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.quick_login_dialog;
    }

    protected LoginPresenter2 initHelpers() {
        return new LoginPresenter2();
    }

    @Override
    public String getPageId() {
        return "LQ";
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_login_bc_lq02) {
            String account = accountEditText.getText();
            String password = passwordEditText.getText();
            // The account is reported as typed. The tip is cleared before the login call, so an
            // earlier message does not stay visible while the attempt runs.
            ReportHelper.reportEventWithParams(ReportConstants.ACCOUNT_CLICK_LOGIN, ReportParamsBuilder.of(ReportConstants.ACCOUNT, account));
            tipView.setText("");
            ((LoginPresenter2) presenter).login(account, password, helper.isPolicyAgreed());
        }
    }


}
