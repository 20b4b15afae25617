/*
 * Here Model extends Presenter, the reverse of contracts such as RetrieveContract; the view logs
 * in, auto-fills the account and checks it.
 */
package com.q1.sdk.mvp.contract;

public interface ResetPwdContract {
    interface Presenter extends BasePresenter{

    }

    interface Model extends Presenter {
    }

    interface View<K> extends BaseView<K>{

        void login(String account, String password, boolean agree);

        void loadAutoFillAccount();

        void checkAccount(String account);
    }
}
