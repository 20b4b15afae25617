package com.q1.sdk.mvp.contract;

public interface LoginWithPwdContract {
    interface Presenter extends BasePresenter {
        /**
         * ChangeLoginPresenter encrypts only the username. The password goes to the request as
         * given.
         */
        void loginWithPassword(String username, String password);
    }

    interface View2<K> extends BaseView<K>{
        void showPasswordError(String password);

        void onLoginSuccess(String username, String password, boolean bindSms);

        void showBindSms(boolean bindSms, String bindText);
    }
}
