/*
 * Code contract: the view requests a code for a user, checks the code's format and verifies it.
 */
package com.q1.sdk.mvp.contract;

public interface ResetContract {
    interface Presenter extends BasePresenter{

    }

    interface View<K> extends BaseView<K>{
        void verifyCode(String username, String code);

        void requestCode(String userName, int from);

        boolean checkCodeFormat(String code);
    }
}
