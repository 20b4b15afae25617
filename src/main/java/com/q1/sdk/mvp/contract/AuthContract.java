package com.q1.sdk.mvp.contract;

/**
 * Authorization screen contract. AuthViewPresenter implements its empty presenter side.
 */
public interface AuthContract {
    interface Presenter extends BasePresenter {
    }

    interface View2<K> extends BaseView<K>{
        void showUser(String user);

        void onPasswordChanged(String oldPwd, String newPwd);

        boolean checkPassword(String pwd);

        void hideLoading();
    }
}
