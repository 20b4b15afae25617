/*
 * Drives the find-password screen. requestCode checks the account and the network and asks
 * CaptchaPresenter for a code. findPasswordByCode hands the account and code to
 * PasswordResetPresenter. Both helpers are built once in the constructor, and each is given
 * find-password report keys for success and failure.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.AccountCheckContract;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.impl.AccountCheckPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.mvp.presenter.account.PasswordResetPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class FindPwdPresenter extends BaseMvpPresenter implements AccountCheckContract.View {

    private final CaptchaPresenter captchaSender;
    private final PasswordResetPresenter codeChecker;

    public FindPwdPresenter() {
        // The two report constants are the success and failure keys this sender reports for
        // find-password captcha requests.
        captchaSender = new CaptchaPresenter(ReportConstants.REQUEST_FINDPW_CAPTCHA_SUC, ReportConstants.REQUEST_FINDPW_CAPTCHA_FAILED);
        codeChecker = new PasswordResetPresenter();
    }

    private boolean validateCode(String code) {
        // An empty code passes here; only a non-empty code that fails isNumber4 shows the tip.
        if (!TextUtils.isEmpty(code) && !MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void findPasswordByCode(String account, String code) {
        // No local check or network check runs before this call; the false flag and the
        // find-password result keys go to PasswordResetPresenter as they are.
        codeChecker.findPasswordByCaptcha(account, code, false, ReportConstants.REQUEST_FINDPW_SUC, ReportConstants.REQUEST_FINDPW_FAILED);
    }

    @Override
    public boolean checkAccount(String account) {
        // Only emptiness is checked; any non-empty account, with any characters, is accepted.
        if (TextUtils.isEmpty(account)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return false;
        }
        return true;
    }

    protected AccountCheckContract.Model createContractModel() {
        return new AccountCheckPresenter();
    }

    @Override
    public void requestCode(String account) {
        if (!checkAccount(account)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // Runs only after the account and network checks pass; type 4 is passed to the sender as
        // is.
        captchaSender.requestCodeByType(account, 4);
    }

}
