/*
 * Drives the bind-by-code screen: it sends a captcha for the account through a CaptchaPresenter
 * and, once the entered code passes local checks, submits the bind request. Every step that
 * reaches the server first calls NetworkHelper.ensureNetwork and stops without a tip of its own
 * when that returns false. The bind result is handled by DefaultBindAccountCallback, not by this
 * class.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.ResetContract;
import com.q1.sdk.mvp.contract.action.ActionCounter;
import com.q1.sdk.mvp.impl.PwdPresenter;
import com.q1.sdk.mvp.presenter.account.CaptchaPresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class BindAccountCodePresenter
        extends BaseMvpPresenter
        implements ResetContract.View {

    @Override
    protected ResetContract.Presenter createModel() {
        return new PwdPresenter();
    }

    /**
     * Reports the captcha request's success or failure under the bind-account report keys given
     * here.
     */
    private final ActionCounter captchaSender =
            new CaptchaPresenter(
                    ReportConstants.REQUEST_BIND_ACCOUNT_GETECAPTCHA_SUC,
                    ReportConstants.REQUEST_BIND_ACCOUNT_GETECAPTCHA_FAILED);

    /**
     * 事件通知
     * @param event
     */
    @Override
    public void onEvent(Object event) {

    }

    /**
     * 请求验证码
     * @param userName
     * @param from
     */
    @Override
    public void requestCode(String userName, int from) {
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        captchaSender.requestCodeByType(userName, from);
    }

    /**
     * 绑定
     * @param username
     * @param code
     */
    @Override
    public void verifyCode(String username, String code) {
        //校验验证码
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }

        // An empty code was handled above, so this step only stops a code that
        // MatcherUtils.isNumber4 rejects.
        if (!checkCodeFormat(code)) {
            return;
        }

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        RequestHelper.bindAccountByCode(username, code,  new DefaultBindAccountCallback(0));
    }

    @Override
    public boolean checkCodeFormat(String code) {
        // An empty code passes and returns true, so callers that need a code must test for
        // emptiness first, as verifyCode does.
        if ( !TextUtils.isEmpty(code) && !MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }


}
