/*
 * Runs phone-number login by SMS code. requestPhoneCode validates the number, asks
 * CaptchaPresenter for a code and remembers the number in Q1SpUtils. loginWithCode validates the
 * number, the code and the agreement before calling the contract model. onEvent prefills the phone
 * field from a JumpBuilder or, without one, from that saved number, by posting on the
 * autoFillAccount event. Validation failures show a tip and stop before any network check.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.LoginWithPwdContract;
import com.q1.sdk.mvp.impl.ChangeLoginPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class PhoneLoginPresenter2 extends BaseMvpPresenter implements LoginWithPwdContract.View<JumpBuilder> {
    /**
     * Built once with the phone-captcha success and failure report keys.
     */
    private final CaptchaPresenter captchaSender;

    public PhoneLoginPresenter2() {
        captchaSender = new CaptchaPresenter(ReportConstants.REQUEST_PHONE_CAPTCHA_SUC, ReportConstants.REQUEST_PHONE_CAPTCHA_FAILED);
    }

    /**
     * Empty input and input failing isNumber11 get different tips; both return false before any
     * request.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }


    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    /**
     * A non-null builder always wins, and its account is posted even when empty; the saved phone
     * is read only when no builder is given.
     */
    public void onEvent(JumpBuilder builder) {
        if (builder != null) {
            EventBus.getInstance().getLiveData(UiEvents.AccountFillEvent.autoFillAccount, String.class).setValue(builder.getAccount());
            return;
        }
        String phone = Q1SpUtils.getSavePhone();
        // A saved value is posted only if it is non-empty and still passes isNumber11, so a
        // malformed stored number is not filled in.
        if (!TextUtils.isEmpty(phone) && MatcherUtils.isNumber11(phone)) {
            EventBus.getInstance().getLiveData(UiEvents.AccountFillEvent.autoFillAccount, String.class).setValue(phone);
        }
    }

    @Override
    public void requestPhoneCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return;
        }
        if (!validatePhone(phone)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // The phone is saved once the code request has been issued, and this saved number is what
        // onEvent can later prefill; type 1 is passed as is.
        captchaSender.requestCodeByType(phone, 1);
        Q1SpUtils.savePhone(phone);
    }

    @Override
    public void loginWithCode(String phone, String captcha, boolean agree) {
        if (!validatePhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!MatcherUtils.isNumber4(captcha)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return;
        }
        // Here the agreement is always required, unlike LoginPresenter2, where it depends on the
        // privacy-policy setting.
        if (!agree) {
            showTip(ResUtils.getString(R.string.q1_user_agreement));
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        ((LoginWithPwdContract.Model) model).loginWithPassword(phone, captcha);
    }

    @Override
    public void onPhoneFocusChanged(boolean focus, String phone) {
        // Warns only when focus leaves a non-empty field holding an invalid number; an empty field
        // gets no tip.
        if (!focus && !TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
        }
    }


    /**
     * Returns a ChangeLoginPresenter, which is of the LoginWithPwdContract.Model type that
     * loginWithCode casts model to.
     */
    protected LoginWithPwdContract.Model createContractModel() {
        return new ChangeLoginPresenter();
    }

}
