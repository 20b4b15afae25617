package com.q1.sdk.mvp.contract;

/**
 * Account check contract. checkAccount validates input, and onChecked passes the account and bind
 * type on.
 */
public interface AccountCheckContract {
    interface Presenter extends BasePresenter {
    }

    interface View2<K> extends BaseView<K> {

        void onChecked(String account, String bindType);

        void showMessage(String msg);

        boolean checkAccount(String account);
    }
}
