/*
 * Password binding contract: the view checks the password format and binds the password to a
 * username.
 */
package com.q1.sdk.mvp.contract;

public interface ValidateContract {
    interface Presenter extends BasePresenter {
    }

    interface View<K> extends BaseView<K>{
        boolean checkPasswordFormat(String pass);

        void bindPassword(String username, String pass);
    }
}
