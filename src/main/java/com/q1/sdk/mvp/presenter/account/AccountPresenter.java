/*
 * Drives the account screens of the login flow: checking whether an account exists, logging in,
 * registering or upgrading an account, logging in again after a password change, and prefilling
 * the account field. Each request encrypts the account and password with AesUtils before handing
 * them to RequestHelper. Results come back through an InnerCallback, LoginResultHandler or
 * DefaultLoginCallback built for that call. Outcomes reach the UI as values posted to EventBus
 * live data or as navigator calls, and most paths also fire a ReportHelper event. The class holds
 * no fields, so each call stands on its own.
 */
package com.q1.sdk.mvp.presenter.account;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.contract.action.ActionPresenter;
import com.q1.sdk.mvp.login.LoginResultHandler;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class AccountPresenter implements ActionPresenter {
    //请求服务器，查看账号是不是存在
    @Override
    public void checkAccountExist(final String account, final TipContract.TipMode tipMode) {
        // The click is reported before any validation, so it is logged even when the account is
        // empty or the network is down. Those two cases then return without showing a tip.
        ReportHelper.report(ReportConstants.REQUEST_CLICK_ACCOUNT_EXIST, ReportParamsBuilder.of(ReportConstants.ACCOUNT, account));
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // Only the encrypted account is sent. On success the reply data is cast to Boolean and
        // drives both the button text and the tip. On failure the server message is shown through
        // the chosen tip mode.
        RequestHelper.checkAccountExist(AesUtils.encrypt(account), new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_FAILED, ReportHelper.resultParams(msg, i));
                showErrorTip(msg, tipMode);
            }

            public void handleAccountExist(Boolean accountExist, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_SUC, ReportHelper.resultParams(msg, 0));
                showAccountExistResult(accountExist, msg, tipMode);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleAccountExist((Boolean) data, msg);
            }
        });

    }

    @Override
    public void loginByAccount(String account, String password) {
        // Login type 2 and the plain account and password ride along in the handler, which
        // receives the login-by-account response; no result handling happens here.
        final LoginResultHandler loginResultHandler = LoginResultHandler.builder()
                .setLoginType(2)
                .setAccount(account)
                .setPassword(password)
                .build();
        RequestHelper.loginByAccount(AesUtils.encrypt(account), AesUtils.encrypt(password), loginResultHandler);
    }

    @Override
    public void loginWithType(final String account, final String pwd, final int loginType, final int defaultResId) {
        // Unlike loginByAccount, this goes through the submit-account request with a
        // DefaultLoginCallback, and defaultResId is stored as the callback's report type.
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(account)
                .passWord(pwd)
                .loginType(loginType)
                .reportType(defaultResId)
                .build();
        RequestHelper.submitAccount(AesUtils.encrypt(account), AesUtils.encrypt(pwd), callback);
    }

    @Override
    public void registerAccount(final String account, final String password) {
        // Registration goes through the register-or-log-in request. Success hands the entity to
        // onRandomRegister together with the plain account and password and whether the SD-card
        // permissions are granted.
        final InnerCallback realCallback = new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {

            }

            // Builds the success entity from the plain account and password passed in, not from
            // the server reply; the two constant flags are false and true.
            public void handleLoginSuccess(LoginEntity loginEntity, String msg) {
                boolean hasPermission = SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD);
                RandomRegisterEntity entity = new RandomRegisterEntity(account, password, hasPermission, false, true, loginEntity);
                SdkManager.getNavigator().showRegisterSuccess(entity);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleLoginSuccess((LoginEntity) data, msg);
            }
        };
        final LoginResultHandler loginResultHandler = LoginResultHandler.builder()
                .setLoginType(2)
                .setAccount(account)
                .setPassword(password)
                .setCallback(realCallback)
                .build();
        RequestHelper.submitAccount(AesUtils.encrypt(account), AesUtils.encrypt(password), loginResultHandler);
    }

    @Override
    public void changePassword(final String username, final String password, final boolean showResult) {
        // Logs in again with the new credentials. On failure the loading indicator is hidden, and
        // the error code and message go to the host's login result with a null user.
        RequestHelper.loginByAccount(AesUtils.encrypt(username), AesUtils.encrypt(password), new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                SdkManager.getNavigator().hideLoading();
                CallbackManager.getInstance().onLoginResult(i, null, msg);
            }

            public void handleLoginSuccess(LoginEntity entity, String msg) {
                Q1LogUtils.d("修改密码后登录成功");
                // The entity must be saved first, because getUserInfo on the next line reads the
                // session this call fills. The stored login type then uses the session's user name
                // together with the plain new password.
                SdkManager.getLoginSession().saveLoginEntity(entity);
                UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
                SdkManager.getAccountManager().saveLoginType(userInfo.getUserName(), password, 2, userInfo);
                // When showResult is true, the host gets the login result with code 0 and a
                // localized success text. When it is false, only the navigator's visitor-state
                // check runs. Either way, loading is hidden last.
                if (showResult) {
                    CallbackManager.getInstance().onChangPasswordLoginResult(0, userInfo, ResUtils.getString(R.string.q1_login_response_success));
                } else {
                    SdkManager.getNavigator().checkVisitorState();
                }
                SdkManager.getNavigator().hideLoading();
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleLoginSuccess((LoginEntity) data, msg);
            }
        });
    }

    @Override
    public void upgradeRegister(String account, String passWord) {
        // Sends the same submit-account request as registerAccount, but also reports success or
        // failure under the upgrade-register keys. The register-success screen opens only on
        // success.
        final LoginResultHandler loginResultHandler = LoginResultHandler.builder()
                .setCallback(new InnerCallback() {
                    @Override
                    public void onFailure(int i, String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_FAILED, ReportHelper.resultParams(msg, i));
                    }

                    public void handleLoginSuccess(LoginEntity loginEntity, String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_SUC, ReportHelper.resultParams(msg, 0));
                        boolean hasPermission = SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD);
                        RandomRegisterEntity entity = new RandomRegisterEntity(account, passWord, hasPermission, false, true, loginEntity);
                        SdkManager.getNavigator().showRegisterSuccess(entity);
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        handleLoginSuccess((LoginEntity) data, msg);
                    }
                })
                .setLoginType(2)
                .setAccount(account)
                .setPassword(passWord)
                .build();
        RequestHelper.submitAccount(
                AesUtils.encrypt(account), AesUtils.encrypt(passWord), loginResultHandler);
    }

    @Override
    public void upgradeRegisterSilently(String account, String passWord) {
        // The silent variant sends the same request and reports the same events, but on success it
        // opens no screen and on failure it shows nothing.
        final LoginResultHandler loginResultHandler = LoginResultHandler.builder()
                .setCallback(new InnerCallback() {
                    @Override
                    public void onFailure(int i, String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_FAILED, ReportHelper.resultParams(msg, i));
                    }

                    public void handleLoginSuccess(LoginEntity loginEntity, String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_SUC, ReportHelper.resultParams(msg, 0));
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        handleLoginSuccess((LoginEntity) data, msg);
                    }
                })
                .setLoginType(2)
                .setAccount(account)
                .setPassword(passWord)
                .build();
        RequestHelper.submitAccount(AesUtils.encrypt(account), AesUtils.encrypt(passWord), loginResultHandler);
    }

    @Override
    public void initAccountInput() {
        //自动填充账号密码
        if (SdkManager.getLoginConfig().isAccountRecommendEnabled()) {
            EventBus.getInstance().getLiveData(UiEvents.LoginEvent.setPasswordEditToggle, Boolean.class).setValue(false);
            if (fillSavedAccount()) return;
            //请求推荐账号
            requestRecommendAccount();
        }
    }

    /**
     * Text-view mode posts the first message to the login tip line. Any other mode, including
     * null, posts the second message to the shared tip-message event.
     */
    private void showTip(TipContract.TipMode tipMode, String messagePopup, String messageToast) {
        if (TipContract.TipMode.SHOW_TIP_TEXTVIEW.equals(tipMode)) {
            EventBus.getInstance().getLiveData(UiEvents.LoginEvent.updateTipTv, String.class).setValue(messagePopup);
        } else {
            EventBus.getInstance().getLiveData(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(messageToast);
        }
    }

    /**
     * If the account exists, the button shows the login text when its text may change, and the tip
     * shows the localized login-account text in text-view mode or the server message otherwise. If
     * the account is missing and the button text is updatable, the button switches to the
     * register-and-login text and no tip is shown. If the account is missing and the text is not
     * updatable, the server message goes to the tip line whatever the tip mode, and the button is
     * set to the login text.
     */
    private void showAccountExistResult(final Boolean accountExist, final String msg, final TipContract.TipMode tipMode) {
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        if (accountExist) {
            //账号存在,再切换按钮为登录,
            if (loginConfig.isBtnTextUpdatable()) {
                String login = ResUtils.getString(R.string.q1_login);
                EventBus.getInstance().getLiveData(UiEvents.LoginEvent.loginBtnTvUpdate, String.class).setValue(login);
            }
            showTip(tipMode, ResUtils.getString(R.string.q1_login_account_tip), msg);
        } else {
            //账号不存在的情况，直接就把按钮切换过去
            if (loginConfig.isBtnTextUpdatable()) {
                String loginAndRegistered = ResUtils.getString(R.string.q1_registered_login);
                EventBus.getInstance().getLiveData(UiEvents.LoginEvent.loginBtnTvUpdate, String.class).setValue(loginAndRegistered);
            } else {
                //没有开发切换按钮，则直接提示默认语句，并且统一按钮文字为"登录"
                EventBus.getInstance().getLiveData(UiEvents.LoginEvent.updateTipTv, String.class).setValue(msg);
                String login = ResUtils.getString(R.string.q1_login);
                EventBus.getInstance().getLiveData(UiEvents.LoginEvent.loginBtnTvUpdate, String.class).setValue(login);
            }
        }
    }


    private void showErrorTip(String msg, TipContract.TipMode tipMode) {
        showTip(tipMode, msg, msg);
    }


    /**
     * Reads the saved registration account and password through SpUtils. Only the account must be
     * non-empty, so an empty password is still filled in. The return value tells initAccountInput
     * whether to skip the recommendation request.
     */
    private boolean fillSavedAccount() {
        boolean spok = false;
        String spAccount = SpUtils.getString("q1_reg_account");
        String spPass = SpUtils.getString("q1_reg_pass");
        Q1LogUtils.d("spAccount : " + spAccount);
        if (!TextUtils.isEmpty(spAccount)) {
            RegAccountsEntity registerAccount = new RegAccountsEntity();
            registerAccount.setAccount(spAccount);
            registerAccount.setPassword(spPass);
            spok = true;
            //不请求，填写就ok
            EventBus.getInstance().getLiveData(UiEvents.LoginEvent.autoFillAccount, RegAccountsEntity.class).setValue(registerAccount);
        }
        return spok;
    }

    private void requestRecommendAccount() {
        // Both outcomes are reported. A non-null recommended account is saved through the account
        // manager and then posted to the login form. A null one is still reported as success but
        // posts nothing.
        InnerCallback recommendCallback = new InnerCallback() {
            @Override
            public void onFailure(int i, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_FAILED);
            }


            public void handleRecommendAccount(RegAccountsEntity registerAccount, String s) {
                ReportHelper.report(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_SUC);
                if (registerAccount != null) {
                    SdkManager.getAccountManager().saveAccount(registerAccount.getAccount(), registerAccount.getPassword());
                    EventBus.getInstance().getLiveData(UiEvents.LoginEvent.getAccountRecommend, RegAccountsEntity.class).setValue(registerAccount);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                handleRecommendAccount((RegAccountsEntity) data, msg);
            }
        };
        RequestHelper.requestRecommend(recommendCallback);
    }
}
