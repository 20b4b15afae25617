/*
 * Checks a real name and an ID card number. If both pass and the network is up, it reports the
 * start of real-name verification and passes them to the contract model. Each failure shows its
 * own tip and stops, so at most one tip appears per call.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.LoginContract;
import com.q1.sdk.mvp.impl.AuthPresenter;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class RealNamePresenter extends BaseMvpPresenter implements LoginContract.View {


    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void verifyIdCard(String realName, String idCard) {
        // An empty name and a name failing isVaildationName share the same tip.
        if (TextUtils.isEmpty(realName) || !MatcherUtils.isVaildationName(realName)) {
            showTip(ResUtils.getString(R.string.q1_enter_real_name));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showTip(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        }
        // checkIdNumber shows its own format tip, so nothing more is shown on this return.
        if (!checkIdNumber(idCard)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        // The begin event is reported only after all local checks and the network check pass.
        ReportManager.getInstance().reportRealNameBegin();
        ((LoginContract.Model) model).verifyIdCard(realName, idCard);
    }

    @Override
    public boolean checkIdNumber(String idNumber) {
        if (!MatcherUtils.isIDNumber(idNumber)) {
            showTip(ResUtils.getString(R.string.q1_wrong_format_id_card));
            return false;
        }
        return true;
    }

    protected LoginContract.Model createContractModel() {
        return new AuthPresenter();
    }

}
