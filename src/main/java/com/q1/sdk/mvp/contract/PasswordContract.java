package com.q1.sdk.mvp.contract;

/**
 * Password screen contract. Its presenter declares no methods, so all behaviour sits on the view
 * side.
 */
public interface PasswordContract {
    interface Presenter extends BasePresenter {}

    interface View2<K> extends BaseView<K>{

        void showPasswordTip(String password);

        void onPasswordResult(String account, String password);
    }
}
