/*
 * Account and password login dialog of an MVP pair: views are bound in initView, presenter events
 * are observed in initData, and user actions are forwarded to a LoginPresenter. Typing and focus
 * loss on the account field notify the presenter, which answers through UiEventBus events. These
 * set the login button text, the tip line, autofilled credentials, password visibility and the
 * history popup. Each click passes the anti-shake check, is reported, and is handed to the
 * presenter together with the current policy agreement, so the presenter decides what happens when
 * the policy is not agreed.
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
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.UiEventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.dialog.LogoTopViewHelper;
import com.q1.sdk.mvp.dialog.PolicyCheckHelper;
import com.q1.sdk.mvp.presenter.LoginPresenter;
import com.q1.sdk.mvp.ui.accounthistory.AccountHistoryPopup;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.BcButtonView;
import com.q1.sdk.widget.PasswordEditText;

/**
 * Description:账号登录对话框
 */
public class AccountLoginRegisterDialog extends BaseMvpDialog implements View.OnClickListener {
    /**
     * 控件
     */
    private BcButtonView loginButton;
    private AccountEditText accountEdit;
    private PasswordEditText passwordEdit;
    private TextView tipText;
    private PolicyCheckHelper policyHelper;
    private AccountHistoryPopup accountHistoryPopup;
    private JumpBuilder jumpBuilder = null;

    /**
     * With this constructor jumpBuilder stays null, and initData passes null to the presenter's
     * onEvent.
     */
    public AccountLoginRegisterDialog() {
    }

    public AccountLoginRegisterDialog(JumpBuilder jumpBuilder){
        this.jumpBuilder = jumpBuilder;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        // Delegates to createLoginPresenter so a subclass can supply its own LoginPresenter; the
        // casts to LoginPresenter elsewhere rely on that type.
        return createLoginPresenter();
    }

    @Override
    protected void initView() {
        // The login state is told the account screen is showing before anything else is set up.
        SdkManager.getLoginStateManager().onAccountLoginShow();

        ReportHelper.reportEvent(ReportConstants.SHOW_ACCOUNT_LOGIN_UI);

        ((TextView) findViewById(R.id.tv_ver)).setText(Q1Utils.getVersionAndEnv());
        // Control ids carry the la suffix, matching the page id.
        loginButton = this.findViewById(R.id.btn_login_bc_la02);
        accountEdit = this.findViewById(R.id.edit_username);
        passwordEdit = this.findViewById(R.id.edit_password);
        tipText = this.findViewById(R.id.tv_tip);

        loginButton.setOnClickListener(this);
        this.findViewById(R.id.tv_forget_pass_bc_la03).setOnClickListener(this);
        this.findViewById(R.id.tv_find_account_bc_la04).setOnClickListener(this);

        // Both helpers use the page id LA to find suffixed controls, such as chk_agree_bc_la97 and
        // iv_login_close_bc_la98.
        policyHelper = new PolicyCheckHelper(this, getPageId());
        // The back arrow is shown only when isOneKeyEnabled returns true.
        new LogoTopViewHelper.Builder(this, getPageId())
                .setShowClose(!isOneKeyEnabled())
                .setShowBack(isOneKeyEnabled())
                .setBackReportKey(ReportConstants.ACCOUNT_CLICK_BACK_ONEKEY)
                .setCloseReportKey(ReportConstants.ACCOUNT_CLICK_CLOSE)
                .build();

        accountHistoryPopup = new AccountHistoryPopup(accountEdit, passwordEdit);

        passwordEdit.getPasswordEt().setHint(R.string.q1_pass_tip);
        accountEdit.getAccountEt().setHint(R.string.q1_registered_enter_tip);

        //切换历史账号弹窗
        accountEdit.setMyOnCheckedChangeListener(new AccountEditText.CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                accountHistoryPopup.toggle();
            }
        });

        //监听点击清除
        accountEdit.setClearOnClickListener(new AccountEditText.ClearClickListener() {
            @Override
            public void onClear() {
                // Clearing the account also empties the password, so it is not left paired with a
                // different account.
                passwordEdit.setText("");
            }
        });


        //输入账号监听
        accountEdit.getAccountEt().addTextChangedListener(textWatcher);

        //账号焦点监听
        accountEdit.setMyOnFocusChangeListene(focusListener);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit clears the previous tip and passes the full account text to the presenter.
            tipText.setText("");
            ((LoginPresenter) presenter).onAccountChanged(accountEdit.getText());
        }
    };


    /**
     * 账号框焦点监听
     */
    private final AccountEditText.AccountFocusListener focusListener = new AccountEditText.AccountFocusListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            // Only losing focus is reported, along with the account text at that moment.
            if (!hasFocus) {
                ((LoginPresenter) presenter).onAccountFocusLost(accountEdit.getText());
            }
        }
    };


    @Override
    protected void initData() {
        ((LoginPresenter) presenter).onEvent(jumpBuilder);

        // A new popup replaces the one created in initView.
        accountHistoryPopup = new AccountHistoryPopup(accountEdit, passwordEdit);

        // Observers are registered with this dialog as owner; two events, one from LoginHelpEvent
        // and one from LoginEvent, both update the login button text.
        UiEventBus.get().with(UiEvents.LoginHelpEvent.loginBtnTvUpdate, String.class).observe(AccountLoginRegisterDialog.this, new Observer<String>() {
            public void setLoginButtonText(String text){
                loginButton.setText(text);
            }
            @Override
            public void onChanged(String o) {
                setLoginButtonText(o);
            }
        });

        // The presenter sets the tip line through this event.
        UiEventBus.get().with(UiEvents.LoginEvent.updateTipTv, String.class).observe(AccountLoginRegisterDialog.this, new Observer<String>() {
            public void setTipText(String tipTex){
                tipText.setText(tipTex);
            }
            @Override
            public void onChanged(String o) {
                setTipText(o);
            }
        });

        UiEventBus.get().with(UiEvents.LoginEvent.loginBtnTvUpdate, String.class).observe(AccountLoginRegisterDialog.this, new Observer<String>() {
            public void setLoginButtonText(String text){
                loginButton.setText(text);
            }
            @Override
            public void onChanged(String o) {
                setLoginButtonText(o);
            }
        });

        // Fills both fields from the entity, including its password.
        UiEventBus.get().with(UiEvents.LoginHelpEvent.autoFillAccount, RegAccountsEntity.class).observe(AccountLoginRegisterDialog.this, new Observer<RegAccountsEntity>() {
            public void fillAccountFromEntity(RegAccountsEntity RegAccountsEntity){
                fillAccount(RegAccountsEntity);
            }
            @Override
            public void onChanged(RegAccountsEntity o) {
                fillAccountFromEntity(o);
            }
        });

        // A recommended account fills the fields only when both account and password are empty, so
        // typed input is never overwritten; the autofill events fill unconditionally.
        UiEventBus.get().with(UiEvents.LoginEvent.getAccountRecommend, RegAccountsEntity.class).observe(AccountLoginRegisterDialog.this, new Observer<RegAccountsEntity>() {
            public void fillAccountIfEmpty(RegAccountsEntity account){
                if (accountEdit.getText().length() == 0 && passwordEdit.getText().length() == 0) {
                    fillAccount(account);
                }
            }
            @Override
            public void onChanged(RegAccountsEntity o) {
                fillAccountIfEmpty(o);
            }
        });

        UiEventBus.get().with(UiEvents.LoginEvent.autoFillAccount, RegAccountsEntity.class).observe(AccountLoginRegisterDialog.this, new Observer<RegAccountsEntity>() {
            public void fillAccountFromEntity(RegAccountsEntity RegAccountsEntity){
                fillAccount(RegAccountsEntity);
            }
            @Override
            public void onChanged(RegAccountsEntity o) {
                fillAccountFromEntity(o);
            }
        });

        UiEventBus.get().with(UiEvents.LoginEvent.setPasswordEditToggle, Boolean.class).observe(AccountLoginRegisterDialog.this, new Observer<Boolean>() {
            public void setPasswordToggle(Boolean toggle){
                //重置密码框后设置明暗文状态
                passwordEdit.resetPasswordView();
                passwordEdit.setChecked(toggle);
            }
            @Override
            public void onChanged(Boolean o) {
                setPasswordToggle(o);
            }
        });

        UiEventBus.get().with(UiEvents.LoginHelpEvent.historyAccountHelp, Boolean.class).observe(AccountLoginRegisterDialog.this, new Observer<Boolean>() {
            // The Boolean payload is ignored; any event rebuilds the popup from the current
            // fields.
            public void reloadAccountHistory(Boolean update){
                //重新创建历史账号弹窗
                accountHistoryPopup = new AccountHistoryPopup(accountEdit, passwordEdit);
            }
            @Override
            public void onChanged(Boolean o) {
                reloadAccountHistory(o);
            }
        });
    }

    private void fillAccount(RegAccountsEntity accountEntity) {
        // A null entity is ignored, leaving both fields as they are.
        if (accountEntity != null) {
            accountEdit.setText(accountEntity.getAccount());
            passwordEdit.setText(accountEntity.getPassword());
        }
    }

    /**
     * 获取页面id，用于拼接控件资源名
     */
    @Override
    public String getPageId() {
        // Changing this value changes every suffixed id the helpers look up, so the layout ids
        // must match it.
        return "LA";
    }

    /**
     * @return 为true时显示返回按钮，否则显示logo
     */
    private boolean isOneKeyEnabled() {
        LoginConfig config = SdkManager.getLoginConfig();
        // Returns true when any one of these holds: switching account with one-key login on, or
        // single-account, aggregate-disabled, guest, Apple or phone login set in the config. For
        // example, a config with only guest login enabled returns true, so the back arrow shows.
        return (SdkManager.getLoginStateManager().isSwitchingAccount() && config.isOneKeyLoginEnabled())
                || config.isSingleAccountLoginEnabled() || config.isAggregateLoginDisabled()
                || config.isGuestLoginEnabled()
                || config.isAppleLoginEnabled()
                || config.isPhoneLoginEnabled();
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_login_dialog;
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any report or presenter call.
        if (AntiShakeUtils.isInvalidClick(v)){
            return;
        }
        int id = v.getId();
        // Forgot password reports first, then hands the agreement state and the typed account to
        // the presenter.
        if (id == R.id.tv_forget_pass_bc_la03) {
            ReportHelper.reportEvent(ReportConstants.ACCOUNT_CLICK_FORGER_PW);
            ((LoginPresenter) presenter).onAgreementConfirm(policyHelper.isPolicyAgreed(), accountEdit.getText());
        } else if (id == R.id.btn_login_bc_la02) {
            // Values are read as typed, with no check in this dialog.
            String accountName = accountEdit.getText();
            String password = passwordEdit.getText();
            //上报账号
            ReportHelper.reportEventWithParams(ReportConstants.ACCOUNT_CLICK_LOGIN, ReportParamsBuilder.create(ReportConstants.ACCOUNT, accountName));
            // The old tip is cleared before the login attempt, so only a new message appears.
            tipText.setText("");
            ((LoginPresenter) presenter).login(accountName, password, policyHelper.isPolicyAgreed());
        } else if (id == R.id.tv_find_account_bc_la04) {
            // Find account passes only the agreement state to the presenter, not the account text.
            ReportHelper.reportEvent(ReportConstants.FINDPW_CLICK_FOTGET_ACCOUNT);
            ((LoginPresenter) presenter).onAgreement(policyHelper.isPolicyAgreed());
        }
    }
}
