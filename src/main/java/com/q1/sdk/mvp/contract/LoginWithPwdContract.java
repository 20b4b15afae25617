/*
 * Login contract: the model logs in by user name and password, while the view requests phone
 * codes, logs in by code with consent and reacts to phone focus.
 */
package com.q1.sdk.mvp.contract;

public interface LoginWithPwdContract {
    interface Model extends BasePresenter {
        void loginWithPassword(String username, String password);
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void requestPhoneCode(String phone);

        void loginWithCode(String phone, String captcha, boolean agree);

        void onPhoneFocusChanged(boolean focus, String phone);
    }
}
