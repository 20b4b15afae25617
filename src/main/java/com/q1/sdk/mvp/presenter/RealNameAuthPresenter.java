/*
 * Handles the real-name verification page without a model: createModel returns null and requests
 * go straight to RequestHelper. When shown, it displays the configured update tip and may open a
 * game-auth tip page. On submit, it checks the name and ID number, works out the age from the ID,
 * and reports the start. It then sends both values AES-encrypted, and DefaultAuthCallback receives
 * the age.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultAuthCallback;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents.TipOnlyEvent;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.CaptchaContract;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class RealNameAuthPresenter
        extends BaseMvpPresenter
        implements CaptchaContract.View {
    @Override
    protected CaptchaContract.Presenter createModel() {
        return null;
    }

    @Override
    public void onEvent(Object event) {
        //更新提示
        String updateTip = SdkManager.getLoginConfig().getUpdateTip();
        // An empty update tip leaves the tip view as it was.
        if (!TextUtils.isEmpty(updateTip)) {
            EventBus.getInstance().get(TipOnlyEvent.updateTipTv, String.class).setValue(updateTip);
        }

        // The auth tip page opens only when user info exists, auth tips are enabled, the read-name
        // status equals 3, and Q1SpUtils has no saved auth-tip status.
        UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();

        //判断实名显示
        if (userInfo != null && SdkManager.getLoginConfig().isAuthTipEnabled() && userInfo.getReadNameStatus() == 3 && !Q1SpUtils.hasAuthTipStatus()) {
            SdkManager.getNavigator().showGameAuthTip();
        }
    }

    /**
     * 实名认证
     * @param name
     * @param num
     */
    @Override
    public void onRealNameSubmit(String name, String num) {
        // Checks run name, then ID presence, then ID format, then network; the first failure shows
        // its tip and stops the submit.
        if (TextUtils.isEmpty(name) || !MatcherUtils.isVaildationName(name)) {
            showTip(ResUtils.getString(R.string.q1_enter_real_name));
            return;
        }

        if (TextUtils.isEmpty(num)) {
            showTip(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        }

        if (!checkIdNumber(num)) {
            return;
        }

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // The age is worked out before the request so the callback can receive it, and the start
        // is reported only once every check has passed.
        int age = StringUtil.getAgeByIdCard(num);
        ReportManager.getInstance().reportRealNameBegin();
        RequestHelper.realNameAuth(AesUtils.encrypt(name), AesUtils.encrypt(num), new DefaultAuthCallback(age));
    }

    /**
     * 身份证号码校验
     * @param num
     * @return
     */
    @Override
    public boolean checkIdNumber(String num) {
        if ( !MatcherUtils.isIDNumber(num)) {
            showTip(ResUtils.getString(R.string.q1_wrong_format_id_card));
            return false;
        }
        return true;
    }
}
