package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface SettingContract {
    interface Presenter extends BasePresenter{
        /**
         * SettingPresenter encrypts pwd before sending and reports the outcome before invoking the
         * callback.
         */
        void setPassword(String pwd, InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{
        void onSetSuccess(String oldPwd);

        void onSetFailed(String newPwd);

        boolean checkPassword(String user);

        void showMessage(String msg);

    }
}
