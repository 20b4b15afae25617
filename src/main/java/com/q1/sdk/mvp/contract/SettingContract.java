/*
 * Password setting contract: the presenter sets a password through an InnerCallback, while the
 * view checks the format, submits, logs in or shows messages.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface SettingContract {
    interface Presenter extends BasePresenter{
        void setPassword(String pwd, InnerCallback<String> callback);
    }

    interface View<K> extends BaseView<K>{
        void submitPassword(String pwd);

        void loginWithPassword(String pwd);

        boolean checkPasswordFormat(String pass);

        void showMessage(String msg);

    }
}
