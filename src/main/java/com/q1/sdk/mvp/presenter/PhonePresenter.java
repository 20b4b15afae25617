/*
 * Handles binding a phone to the account. sendCaptcha asks captchaHelper for a type 5 code and
 * reports the bind-captcha constants, with no network check. bindPhone passes the number and code
 * to phoneBindHelper. validatePhone rejects an empty number and then needs exactly 11 digits,
 * showing a tip for each failure. goBackToLogin either resets the session and restarts the login
 * flow, or closes through the password strategy, depending on the login mode.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.AuthContract;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.impl.AuthViewPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.mvp.presenter.account.PhoneBindPresenter;
import com.q1.sdk.mvp.ui.pwd.strategy.PwdStrategyHolder;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class PhonePresenter extends BaseMvpPresenter implements AuthContract.View {

    private final CaptchaPresenter captchaHelper = new CaptchaPresenter(ReportConstants.REQUEST_BIND_GET_CAPTCHA_SUC, ReportConstants.REQUEST_BIND_GET_CAPTCHA_FAILED);
    private final PhoneBindPresenter phoneBindHelper = new PhoneBindPresenter();

    @Override
    protected BasePresenter createModel() {
        return createPhoneModel();
    }

    @Override
    public void onEvent(Object event) {
        // ignore
    }

    @Override
    public void sendCaptcha(String phone) {
        captchaHelper.requestCode(phone, 5);
    }

    @Override
    public void bindPhone(String phone, String captcha) {
        phoneBindHelper.bindPhone(phone, captcha, true);
    }


    @Override
    public void goBackToLogin() {
        // In login mode 3 the saved policy flag and the session are cleared before the login flow
        // is shown again. Any other mode only closes the current strategy view.
        if (SdkManager.getLoginConfig().getLoginMode() == 3) {
            Q1SpUtils.savePolicy(false);
            SdkManager.getLoginSession().clear();
            SdkManager.getNavigator().showLoginFlow();
        } else {
            new PwdStrategyHolder().onClose();
        }
    }

    @Override
    public boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        return checkPhoneFormat(phone);
    }


    /**
     * An empty phone passes this check, so validatePhone must reject empty input first.
     */
    private boolean checkPhoneFormat(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (!MatcherUtils.isNumber11(phone)) {
                showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
                return false;
            }
        }
        return true;
    }

    protected AuthContract.Presenter createPhoneModel() {
        return new AuthViewPresenter();
    }
}
