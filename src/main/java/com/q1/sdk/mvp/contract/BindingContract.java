package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.BindingEntity;

/**
 * Phone binding contract. Results arrive asynchronously through callbacks.
 */
public interface BindingContract {

    interface Presenter extends BasePresenter {
        /**
         * BindingPresenter hands the phone and the callback to the request unchanged.
         */
        void bindAccount(String phone, InnerCallback<BindingEntity> callback);
    }

    interface View2<K> extends BaseView<K> {
        void onBindSuccess(BindingEntity bindAccount, String key, String value);

        void showMessage(String msg);

        void startTiming(int timing, String sendInfo);
    }
}
