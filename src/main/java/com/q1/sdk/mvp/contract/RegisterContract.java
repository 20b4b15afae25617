/*
 * Contract whose view sends a phone code and then queries accounts by phone and code.
 */
package com.q1.sdk.mvp.contract;

public interface RegisterContract {
    interface Model extends BasePresenter{

    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void sendCode(String phone);

        void queryAccounts(String phone, String code);
    }
}
