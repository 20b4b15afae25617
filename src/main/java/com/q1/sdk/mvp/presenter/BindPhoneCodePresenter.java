/*
 * Backs the bind-phone screen by delegating to helpers: captcha requests go to a CaptchaPresenter
 * with the bind-captcha report keys, and the bind itself goes to a PhoneBindPresenter. The only
 * check done in this class is the phone format check.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.CheckContract;
import com.q1.sdk.mvp.impl.CheckPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.mvp.presenter.account.PhoneBindPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class BindPhoneCodePresenter
        extends BaseMvpPresenter
        implements CheckContract.View{

    private final CaptchaPresenter captchaSender =
            new CaptchaPresenter(
                    ReportConstants.REQUEST_BIND_GET_CAPTCHA_SUC,
                    ReportConstants.REQUEST_BIND_GET_CAPTCHA_FAILED);

    private final PhoneBindPresenter bindHelper = new PhoneBindPresenter();

    @Override
    protected CheckContract.Presenter createModel() {
        return new CheckPresenter();
    }

    @Override
    public void onEvent(Object event) {

    }

    @Override
    public boolean checkPhoneFormat(String phone) {
        // An empty phone returns true, so only a non-empty number that MatcherUtils.isNumber11
        // rejects shows the format tip.
        if ( !TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    @Override
    public void requestCode(String phone) {
        // No network or format check runs here; the phone and type 5 go straight to the captcha
        // helper.
        captchaSender.requestCode(phone, 5);
    }

    @Override
    public void bindPhone(String phone, String code) {
        // Phone and code go to PhoneBindPresenter unchanged, with false as its third argument and
        // no local checks first.
        bindHelper.bindPhone(phone, code, false);
    }
}
