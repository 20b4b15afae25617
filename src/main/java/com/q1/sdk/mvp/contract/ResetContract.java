package com.q1.sdk.mvp.contract;

/**
 * Password reset contract. PwdPresenter implements its empty presenter side.
 */
public interface ResetContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void onResetResult(String oldPwd, String newPwd);

        void showResetError(String msg, int code);

        boolean checkPassword(String oldPwd);
    }
}
