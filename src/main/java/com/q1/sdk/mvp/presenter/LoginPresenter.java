/*
 * Runs the account login page. It sets the login button text for the current mode and fills the
 * account fields from the jump builder, the latest stored account or a recommended account. It
 * then validates input before handing it to an AccountPresenter. Fills and button text reach the
 * view only through EventBus live-data channels. After filling, it asks for a permission; when
 * granted, it refills from storage unless the builder supplied an account, then enables the
 * history-account helper. The login route depends on register mode and the type LoginHelper
 * derives from the credentials.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents.LoginEvent;
import com.q1.sdk.livedata.UiEvents.LoginHelpEvent;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.AccountContract;
import com.q1.sdk.mvp.contract.action.ActionPresenter;
import com.q1.sdk.mvp.datasource.DataSourceProvider;
import com.q1.sdk.mvp.impl.AccountPresenterImpl;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class LoginPresenter
        extends BaseMvpPresenter
        implements AccountContract.View2<JumpBuilder>
{
    /**
     * Used here to check whether an account exists and to fill in a saved or recommended one.
     */
    private final ActionPresenter helper = new AccountPresenter();

    /**
     * Whether the page was opened with an account in the jump builder.
     */
    private boolean hasBuilderAccount = false;

    @Override
    protected AccountContract.Presenter createModel() {
        return new AccountPresenterImpl();
    }

    /**
     * 处理输入参数
     * @param builder
     */
    @Override
    public void onEvent(JumpBuilder builder) {
        // Register mode gets the q1_registered_login text at open; onAccountChanged later uses
        // q1_register_login, a different resource, for an empty account.
        if (SdkManager.getLoginConfig().isRegisterMode()) {
            EventBus.getInstance().get(LoginHelpEvent.loginBtnTvUpdate, String.class).setValue(ResUtils.getString(R.string.q1_registered_login));
        } else {
            EventBus.getInstance().get(LoginHelpEvent.loginBtnTvUpdate, String.class).setValue(ResUtils.getString(R.string.q1_login));
        }

        // Set before requestPermissions so the grant callback sees it. A null builder or an empty
        // account both count as no builder account, and the builder's old password is filled in
        // with the account.
        hasBuilderAccount = builder != null && !TextUtils.isEmpty(builder.getAccount());
        if (hasBuilderAccount) {
            RegAccountsEntity accountsEntity = new RegAccountsEntity();
            accountsEntity.setAccount(builder.getAccount());
            accountsEntity.setPassword(builder.getOldPass());
            EventBus.getInstance().get(LoginHelpEvent.autoFillAccount, RegAccountsEntity.class).setValue(accountsEntity);
            Q1LogUtils.d("jumpBuilder account::" + builder.getAccount());
        } else {
            initInput();
        }
        // This runs after either fill path. A later grant refills from the stored account only
        // when no account was passed in the builder.
        requestPermissions();
    }

    /**
     * 请求sdcard权限
     */
    private void requestPermissions() {
        // Only a grant does work; a denial, temporary or permanent, leaves the fields as they were
        // filled above.
        Q1Sdk.getInstance().requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionDenied(String permissionName) {
            }

            @Override
            public void onPermissionDeniedPermanently(String permissionName) {
            }

            @Override
            public void onPermissionGranted(String permissionName) {
                if (!hasBuilderAccount) {
                    initInput();
                }
                // Posted on every grant, whether or not the fields were refilled.
                EventBus.getInstance().get(LoginHelpEvent.historyAccountHelp, Boolean.class).setValue(true);
            }
        });
    }

    /**
     * 检查账号是否存在
     * @param message
     */
    @Override
    public void onAccountFocusLost(String message) {
        // Shows the result in the tip text view, whereas PhoneLoginPresenter asks for a toast.
        helper.checkAccountExist(message, TipContract.TipMode.SHOW_TIP_TEXTVIEW);
    }

    /**
     * 执行登录方法
     * @param account
     * @param password
     * @param isAgreed
     */
    @Override
    public void login(String account, String password, boolean isAgreed) {
        // Checks run in this order and stop at the first failure, so only one tip shows: empty
        // account, empty password, password format, agreement (only when the config needs the
        // privacy policy shown), then network.
        if (TextUtils.isEmpty(account)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }

        if (!MatcherUtils.matchPass(password)) {
            showTip(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }

        if (SdkManager.getLoginConfig().needShowPrivacyPolicy() && !isAgreed) {
            showTip(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        // Four routes: in register mode, type 6 goes to upgradeRegister and any other type to
        // upgradeRegisterSilently; outside it, type 6 goes to registerAccount and any other to
        // loginByAccount. Each obtains its AccountPresenter from DataSourceProvider rather than
        // using the helper field.
        int type = LoginHelper.getLoginType(account, password);
        if (SdkManager.getLoginConfig().isRegisterMode()) {
            if (type == 6) {
                DataSourceProvider.obtain(AccountPresenter.class).upgradeRegister(account, password);
            } else {
                DataSourceProvider.obtain(AccountPresenter.class).upgradeRegisterSilently(account, password);
            }
        } else {
            if (type == 6) {
                DataSourceProvider.obtain(AccountPresenter.class).registerAccount(account, password);
            } else {
                DataSourceProvider.obtain(AccountPresenter.class).loginByAccount(account, password);
            }
        }
    }

    /**
     * 同意协议后打开页面
     * @param isAgreed
     */
    @Override
    public void onAgreement(boolean isAgreed) {
        // Unlike onAgreementConfirm, no account is passed on; the retrieve-account page opens with
        // 0.
        if (!isAgreed) {
            showTip(ResUtils.getString(R.string.q1_user_agreement));
        } else {
            SdkManager.getNavigator().showRetrieveAccountWay(0);
        }
    }

    /**
     * 同意协议后跳转找回密码
     * @param isAgreed
     */
    @Override
    public void onAgreementConfirm(boolean isAgreed, String account) {
        if (!isAgreed) {
            showTip(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        //跳转找回密码
        SdkManager.getNavigator().showRetrievePass(account);
    }

    /**
     * 初始化提示输入容器
     */
    @Override
    public void initInput() {
        // The password toggle is turned on before any fill is tried, so it is set even when the
        // recommended-account fallback runs.
        EventBus.getInstance().get(LoginEvent.setPasswordEditToggle, Boolean.class).setValue(true);
        boolean isSuc = fillAccount();
        // With no stored account, a saved registration or a recommended account is filled in.
        if (!isSuc) {
            helper.initAccountInput();
        }
    }

    @Override
    public void onAccountChanged(String account) {
        boolean needRegister = SdkManager.getLoginConfig().isRegisterMode();
        Q1LogUtils.d("xxxxxneedRegister:" + needRegister + "mUserNameEdit.getText()");
        // The register-login text shows only in register mode with an empty account; once any
        // account is typed, the button shows the plain login text.
        if (needRegister && TextUtils.isEmpty(account)) {
            EventBus.getInstance().get(LoginHelpEvent.loginBtnTvUpdate, String.class).setValue(ResUtils.getString(R.string.q1_register_login));
        } else {
            EventBus.getInstance().get(LoginHelpEvent.loginBtnTvUpdate, String.class).setValue(ResUtils.getString(R.string.q1_login));
        }
    }

    @Override
    public boolean fillAccount() {
        boolean isSuc = false;
        // An empty username means there is no stored account: nothing is posted and false is
        // returned, so initInput falls back to helper.initAccountInput.
        final AccountInfo.Account account = SdkManager.getAccountManager().getLatestAccount();
        Q1LogUtils.d("fillAccount::" + account.getUsername());
        if (!TextUtils.isEmpty(account.getUsername())) {
            isSuc = true;
            RegAccountsEntity accountsEntity = new RegAccountsEntity();
            accountsEntity.setAccount(account.getUsername());
            accountsEntity.setPassword(account.getPassword());
            EventBus.getInstance().get(LoginHelpEvent.autoFillAccount, RegAccountsEntity.class).setValue(accountsEntity);
        }
        return isSuc;
    }
}
