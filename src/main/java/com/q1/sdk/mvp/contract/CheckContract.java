package com.q1.sdk.mvp.contract;

/**
 * Account check contract. The view validates the account and reports the bind type through
 * onChecked.
 */
public interface CheckContract {
    interface Presenter extends BasePresenter {

    }

    interface View2<K> extends BaseView<K>{
        boolean checkAccount(String account);

        void showMessage(String msg);

        void onChecked(String bindType, String value);
    }
}
