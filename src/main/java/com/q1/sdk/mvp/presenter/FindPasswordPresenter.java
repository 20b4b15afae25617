/*
 * Sends find-password actions to two helpers. captchaHelper asks for a verification code of type
 * 4, but only after the network check passes. resetHelper resets the password from the account and
 * captcha and records the bind-phone change-password report constants. Neither action uses the
 * model made by createFindPasswordModel.
 */
package com.q1.sdk.mvp.presenter;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.PasswordContract;
import com.q1.sdk.mvp.impl.PasswordContractPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.mvp.presenter.account.PasswordResetPresenter;

public class FindPasswordPresenter extends BaseMvpPresenter implements PasswordContract.View {

    /**
     * Captcha results are reported under the find-password success and failure constants given
     * here.
     */
    private final CaptchaPresenter captchaHelper = new CaptchaPresenter(ReportConstants.REQUEST_FINDPW_CAPTCHA_SUC, ReportConstants.REQUEST_FINDPW_CAPTCHA_FAILED);
    private final PasswordResetPresenter resetHelper = new PasswordResetPresenter();

    @Override
    protected BasePresenter createModel() {
        return createFindPasswordModel();
    }

    @Override
    public void onEvent(Object event) {
        // ignore
    }

    @Override
    public void sendCaptcha(String phone) {
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        captchaHelper.requestCodeByType(phone, 4);
    }

    @Override
    public void resetPassword(String account, String captcha) {
        resetHelper.findPasswordByCaptcha(account, captcha, true, ReportConstants.REQUEST_CHANGE_PWD_WITH_BIND_PHONE_SUC, ReportConstants.REQUEST_CHANGE_PWD_WITH_BIND_PHONE_FAILED);
    }

    protected PasswordContract.Presenter createFindPasswordModel() {
        return new PasswordContractPresenter();
    }
}
