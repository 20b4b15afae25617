package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface SetPwdContract {
    interface Presenter extends BasePresenter{
        /**
         * SetPwdPresenter encrypts only account. areaCode and password are sent as given, and the
         * outcome is reported.
         */
        void setAccount(String areaCode, String account, String password, InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{
        void showAccountSuffix(String value, String suffix);

        void showMessage(String msg);

        void onAccountSet(String account, String suffix, String msg);

        void showAccount(String accountId);
    }
}
