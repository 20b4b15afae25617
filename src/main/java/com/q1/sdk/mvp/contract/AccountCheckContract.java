package com.q1.sdk.mvp.contract;

/**
 * Account check contract. checkAccount validates input before a code is requested or checked.
 */
public interface AccountCheckContract {
    interface Model extends BasePresenter {
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K> {

        void findPasswordByCode(String account, String code);

        void requestCode(String account);

        boolean checkAccount(String account);
    }
}
