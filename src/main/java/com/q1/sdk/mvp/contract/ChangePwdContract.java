package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface ChangePwdContract {
    interface Presenter extends BasePresenter{
        /**
         * OldPwdPresenter encrypts the password before sending it and relays the result through
         * the callback.
         */
        void verifyOldPassword(String password, InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{
        void onPasswordVerified(String password);

        void onPasswordError(String password);

        void hideLoading();

        void showMessage(String msg);
    }
}
