package com.q1.sdk.mvp.contract;

/**
 * Reset password contract. ResetPwdPresenter implements its empty presenter side.
 */
public interface ResetPwdContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{

        void onResetSuccess(String oldPwd, String newPwd, boolean flag);

        void hideLoading();

        void showMessage(String validate);
    }
}
