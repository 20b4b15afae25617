/*
 * Handles the first step of binding to an existing account. It checks the input, asks the
 * BindingPresenter model to look the account up, and routes the user by the result. On success,
 * the next screen depends on whether the returned entity has a bound mobile. On failure, a tip for
 * the error code goes to the EventBus and the server message is shown. Both outcomes are reported
 * through ReportHelper.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents.TipFieldEvent;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BindingContract;
import com.q1.sdk.mvp.impl.BindingPresenter;
import com.q1.sdk.utils.ResUtils;

public class BindAccountPresenter extends BaseMvpPresenter implements BindingContract.View<Integer> {
    @Override
    protected BindingContract.Presenter createModel() {
        return new BindingPresenter();
    }

    @Override
    public void onEvent(Integer event) {

    }

    /**
     * 绑定账号
     * @param account
     */
    @Override
    public void bindAccount(final String account) {

        if ( TextUtils.isEmpty(account) ) {
            showTip(ResUtils.getString(R.string.q1_enter_existing_account));
            return;
        }

        // The network check comes after the empty-account check, so an empty account shows its tip
        // even when offline.
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        ((BindingContract.Presenter) model).bindAccount(account, new InnerCallback<BindingEntity>() {

            @Override
            public void onSuccess(BindingEntity data, String reportToken) {
                handleBindSuccess(data, reportToken);
            }

            // The account from bindAccount is captured by this anonymous callback so onBindSuccess
            // can pass it on to the next screen.
            public void handleBindSuccess(BindingEntity bindingEntity, String reportToken) {
                onBindSuccess(bindingEntity, reportToken, account);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                onBindFailure(errorCode, errorInfo);
            }
        });
    }

    /**
     * 绑定账号成功
     * @param bindingEntity
     * @param reportToken
     * @param account
     */
    @Override
    public void onBindSuccess(BindingEntity bindingEntity, String reportToken, String account) {
        ReportHelper.report(ReportConstants.REQUEST_BIND_SUBMIT_SUC, ReportHelper.buildParams(reportToken, 0));
        // A mobile-bound account goes on to captcha verification with that mobile; any other goes
        // to password verification. bindingEntity is dereferenced without a check, so it must be
        // non-null.
        if (bindingEntity.isBindMobile()) {
            SdkManager.getNavigator().showBindByCaptcha(bindingEntity.getMobile(), account);
        } else {
            SdkManager.getNavigator().showBindByPassword(account);
        }
    }

    /**
     * 绑定账号失败
     */
    @Override
    public void onBindFailure(int errorCode, String errorInfo) {
        ReportHelper.report(ReportConstants.REQUEST_BIND_SUBMIT_FAILED, ReportHelper.buildParams(errorInfo, errorCode));
        // Only codes -1051 and -1056 map to their own tips; any other code posts an empty string
        // to updateTipTv. In every case the server's errorInfo is also shown as a tip.
        String tip = "";
        if (errorCode == -1051) {
            tip = ResUtils.getString(R.string.q1_bind_account_not_exist);
        } else if (errorCode == -1056) {
            tip = ResUtils.getString(R.string.q1_bind_account_replace);
        }
        EventBus.getInstance().get(TipFieldEvent.updateTipTv, String.class).setValue(tip);
        showTip(errorInfo);
    }
}
