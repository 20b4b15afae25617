package com.q1.sdk.mvp.contract;

/**
 * Phone check contract. The view validates the phone, requests a code and binds the phone.
 */
public interface CheckContract {
    interface Presenter extends BasePresenter {

    }

    interface View<K> extends BaseView<K>{
        boolean checkPhoneFormat(String phone);

        void requestCode(String phone);

        void bindPhone(String phone, String code);
    }
}
