package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface ConfirmContract {
    interface Presenter extends BasePresenter{
        /**
         * ConfirmPresenter encrypts the first two arguments before sending. The third is sent as
         * given.
         */
        void confirmResetPassword(String accountId, String pwd, String validCode, InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{

        void showAccount(String account);

        void showTitles(String account, String title1, String title2);

        boolean checkPassword(String oldPwd);

        void onPasswordConfirmed(String oldPwd, String newPwd);
    }
}
