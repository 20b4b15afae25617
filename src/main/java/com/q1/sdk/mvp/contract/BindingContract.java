/*
 * Account binding contract: the view starts binding by account and then receives either the bound
 * entity, report token and account, or an error code and message.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.BindingEntity;

public interface BindingContract {

    interface Presenter extends BasePresenter {
        void bindAccount(String phone, InnerCallback<BindingEntity> callback);
    }

    interface View<K> extends BaseView<K> {
        void onBindSuccess(BindingEntity bindingEntity, String reportToken, String account);

        void bindAccount(String account);

        void onBindFailure(int errorCode, String errorInfo);
    }
}
