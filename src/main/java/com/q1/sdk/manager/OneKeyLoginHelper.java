package com.q1.sdk.manager;

import com.carrier.onekey.CarrierAuth;
import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.datasource.DataSourceProvider;
import com.q1.sdk.mvp.presenter.account.AccountPresenter;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The one-key (carrier, log-in type 3) log-in and the first log-in without a page. One-key is
 * available when the carrier's SDK vouches for the SIM's phone; without it, its page falls back to
 * the phone log-in.
 */
public class OneKeyLoginHelper {

    public boolean isAvailable() {
        return CarrierAuth.isAvailable();
    }

    /** Settles the carrier state that the log-in flow waits for ("shan_phone_info_state"). */
    public void prepare() {
        SpUtils.putInt("shan_phone_info_state", isAvailable() ? 2 : -1);
    }

    /**
     * Logs in with the carrier's token for the SIM's phone, or opens the phone page without one or
     * when the server refuses it.
     */
    public void openLoginPage() {
        String token = CarrierAuth.getToken();
        if (token == null) {
            SdkManager.getNavigator().showPhoneLoginDialog();
            return;
        }
        RequestHelper.oneKeyLogin(token, new DefaultLoginCallback(new DefaultLoginCallback.Builder().loginType(3)) {
            @Override
            public void onFailure(int code, String msg) {
                // a refused token leaves the phone page, as no token does
                super.onFailure(code, msg);
                SdkManager.getNavigator().showPhoneLoginDialog();
            }
        });
    }

    /**
     * The first log-in, when the config asks for it without a page: logs in (registering) with the
     * account the server recommends. Without one, the account page opens.
     */
    public void loginWithoutUi() {
        Q1SpUtils.saveFirstLogin(false);
        RequestHelper.requestRecommend(new InnerCallback<RegAccountsEntity>() {
            @Override
            public void onSuccess(RegAccountsEntity entity, String msg) {
                if (entity == null) {
                    onFailure(-1, msg);
                    return;
                }
                DataSourceProvider.obtain(AccountPresenter.class).upgradeRegisterSilently(entity.getAccount(), entity.getPassword());
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkManager.getNavigator().showLoginByType(2);
            }
        });
    }
}
