/*
 * Phone binding contract: the view sends a captcha, validates the phone, binds it or returns to
 * login.
 */
package com.q1.sdk.mvp.contract;

public interface AuthContract {
    interface Presenter extends BasePresenter {
    }

    interface View<K> extends BaseView<K>{
        void sendCaptcha(String phone);

        void bindPhone(String phone, String captcha);

        boolean validatePhone(String phone);

        void goBackToLogin();
    }
}
