/*
 * Password reset contract: the view sends a captcha and resets by account and captcha.
 */
package com.q1.sdk.mvp.contract;

public interface PasswordContract {
    interface Presenter extends BasePresenter {}

    interface View<K> extends BaseView<K>{

        void sendCaptcha(String phone);

        void resetPassword(String account, String captcha);
    }
}
