/*
 * Reset confirmation contract: the model confirms a password reset for an account and code, while
 * the view checks and confirms the password, shows messages or logs in with the new credentials.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface ConfirmContract {
    interface Model extends BasePresenter{
        void confirmResetPassword(String accountId, String pwd, String validCode, InnerCallback<String> callback);
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{

        void showMessage(String message);

        void confirmPassword(String account, String password, String sms);

        boolean checkPassword(String password);

        void loginByAccount(String account, String password);
    }
}
