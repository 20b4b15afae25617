/*
 * Passes the phone straight to RequestHelper.bindAccount with the caller's callback, without
 * encrypting it or reporting, unlike the other request presenters here.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.BindingContract;

public class BindingPresenter implements BindingContract.Presenter{
    @Override
    public void bindAccount(String phone, final InnerCallback<BindingEntity> callback) {
        RequestHelper.bindAccount(phone, callback);
    }


}
