/*
 * Drives the phone login page, which also accepts an account and password. Code login checks the
 * phone and code locally and sends them through LoginModel. On success it reports, saves the phone
 * and login type, and starts a follow-up login through RequestHelper. On failure it reports, then
 * either redirects to account login or shows the server message. Password login checks input and
 * passes it to LoginModel with whether SD-card permissions are held. The effective login mode is
 * resolved from LoginConfig.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BindContract;
import com.q1.sdk.mvp.contract.action.ActionPresenter;
import com.q1.sdk.mvp.impl.LoginModel;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class PhoneLoginPresenter
        extends BaseMvpPresenter
        implements BindContract.View {

    private final ActionPresenter helper = new AccountPresenter();

    private final CaptchaPresenter captchaSender =
            new CaptchaPresenter(
                    ReportConstants.REQUEST_UPGRADE_BIND_CAPTCHA_SUC,
                    ReportConstants.REQUEST_UPGRADE_BIND_CAPTCHA_FAILED);

    @Override
    protected BindContract.Model createModel() {
        return new LoginModel();
    }

    @Override
    public void onEvent(Object o) {
    }

    /**
     * 检查账号是否存在
     * @param msg
     */
    @Override
    public void checkAccount(String msg) {
        // Unlike LoginPresenter, the existence check here reports through a toast.
        helper.checkAccountExist(msg, TipContract.TipMode.SHOW_TIP_TOAST);
    }

    @Override
    public void showLoginError(String phone, String code, int errorCode, String errorInfo) {
        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_BIND_PHONE_FAILED, ReportHelper.buildParams(errorInfo, errorCode));
        // Error 1006 stores the phone and opens the account login/register page instead of showing
        // errorInfo; every other code only shows errorInfo. Both cases are reported first.
        if (errorCode == 1006) {
            //跳转账号登录
            saveLoginPhone(phone);
            SdkManager.getNavigator().showAccountLoginRegister();
        } else {
            //提示
            showTip(errorInfo);
        }
    }

    /**
     * 升级登录
     * @param username
     * @param password
     * @param isAgreed
     */
    @Override
    public void login(String username, String password, boolean isAgreed) {
        // Same first three checks as LoginPresenter.login, with no agreement check; isAgreed
        // reaches LoginModel as fromUser and becomes isUserCenter on the login callback.
        if (TextUtils.isEmpty(username)) {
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

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        int type = LoginHelper.getLoginType(username, password);
        // Read anew on each login and passed to the callback as isStorage.
        boolean isStorage = SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD);

        ((BindContract.Model) model).login(username, password, type, isStorage, isAgreed);
    }

    /**
     * 获取验证码
     * @param phone
     */
    @Override
    public void sendCode(String phone) {
        // No format or network check runs before the captcha request.
        captchaSender.requestCode(phone, 5);
    }

    /**
     * 登录
     * @param phone
     * @param code
     * @param isAgreed
     */
    @Override
    public void loginByCode(String phone, String code, boolean isAgreed) {

        // checkPhoneFormat lets an empty phone through, while checkVerifyCode demands a non-empty
        // code that isNumber4 accepts.
        if ( !checkPhoneFormat(phone) ) {
            return;
        }

        if ( !checkVerifyCode(code) ) {
            return;
        }

        if ( !NetworkHelper.ensureNetwork() ) {
            return;
        }

        // Final copies let the anonymous callback capture the unmodified parameters.
        final boolean finalAgreeState = isAgreed;
        final String finalPhoneNumber = phone;
        final String finalCode = code;
        ((BindContract.Model) model).loginByCode(phone, code, new InnerCallback<String>() {

            @Override
            public void onSuccess(String data, String reportToken) {
                //处理登录回调
                onLoginSuccess(data, reportToken);
            }

            public void onLoginSuccess(String data, String reportToken) {
                // The code-login response data is not passed on; only the phone, the agreement
                // flag and the report token are.
                onBindPhoneSuccess(finalPhoneNumber, finalAgreeState, reportToken);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                showLoginError(finalPhoneNumber, finalCode, errorCode, errorInfo);
            }
        });

    }

    @Override
    public void onBindPhoneSuccess(String phone, boolean isAgreed, String reportToken) {
        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_BIND_PHONE_SUC, ReportHelper.buildParams(reportToken, 0));
        // 登录成功，保存登录信息
        saveLoginPhone(phone);

        final DefaultLoginCallback callback = new DefaultLoginCallback();
        // An agreed user gets a callback built with isUserCenter(true); otherwise a default
        // DefaultLoginCallback is used. Both calls pass true as the second argument.
        if (isAgreed) {
            RequestHelper.loginWithCallback(new DefaultLoginCallback.Builder().isUserCenter(true).build(), true);
        } else {
            RequestHelper.loginWithCallback(callback, true);
        }
    }

    /**
     * 保存登录信息
     * @param phone
     */
    private void saveLoginPhone(String phone) {
        // Login type 1 is saved with the phone; both the success path and the error 1006 path call
        // this.
        Q1SpUtils.saveLoginType(1);
        Q1SpUtils.savePhone(phone);
    }

    /**
     * 请求推荐账号
     */
    @Override
    public void requestRecommendAccount() {
        helper.initAccountInput();
    }

    /**
     * 检查验证码格式
     * @param code
     * @return
     */
    private boolean checkVerifyCode(String code) {
        // An empty code and a badly formatted one show different tips; only a code that isNumber4
        // accepts returns true.
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return false;
        } else {
            if (MatcherUtils.isNumber4(code)) {
                return true;
            }else {
                showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
                return false;
            }
        }
    }

    @Override
    public int getLoginType() {
        LoginConfig config = SdkManager.getLoginConfig();
        int loginType = config.getLoginMode();
        // Mode 3 is narrowed by the enabled flags, and account login wins because it is checked
        // last: with both enabled the result is 1, with only phone 2, and with neither it stays 3.
        // Any other mode is returned unchanged.
        if (loginType == 3) {
            if (config.isPhoneLoginEnabled()) {
                loginType = 2;
            }
            if (config.isAccountLoginEnabled()) {
                loginType = 1;
            }
        }
        return loginType;
    }

    @Override
    public boolean checkPhoneFormat(String phone) {
        if ( !TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }
}
