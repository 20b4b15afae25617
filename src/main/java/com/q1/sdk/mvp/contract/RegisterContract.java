package com.q1.sdk.mvp.contract;

/**
 * Registration contract. RegisterPresenter implements the empty presenter, and the view reports
 * results.
 */
public interface RegisterContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void showPasswordTip(String password);

        void onRegistered(String user, String pwd);
    }
}
