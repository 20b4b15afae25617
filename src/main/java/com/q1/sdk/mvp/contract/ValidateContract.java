package com.q1.sdk.mvp.contract;

/**
 * Validation step contract. ValidatePresenter implements its empty presenter side.
 */
public interface ValidateContract {
    interface Presenter extends BasePresenter {
    }

    interface View2<K> extends BaseView<K>{
        boolean checkValidate(String validate);

        void onValidated(String oldCaptcha, String oldValidate);
    }
}
