/*
 * Account setup contract: the presenter sets an account and password under an area code, while the
 * view checks and submits the account, logs in with it or shows messages.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface SetPwdContract {
    interface Presenter extends BasePresenter{
        void setAccount(String areaCode, String account, String password, InnerCallback<String> callback);
    }

    interface View<K> extends BaseView<K>{
        void loginWithAccount(String account, String password);

        void showMessage(String msg);

        void submitLogin(String account, String password, String checkAccount);

        void checkAccount(String account);
    }
}
