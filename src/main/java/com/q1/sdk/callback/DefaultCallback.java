/*
 * Implements every Q1Callback method with an empty body, so it can be passed wherever a Q1Callback
 * is required, or extended to override only the events a caller needs.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UploadEntity;

/**
 * Keeps no state and each method returns at once, so events delivered to a plain instance are
 * dropped.
 */
public class DefaultCallback implements Q1Callback {

    @Override
    public void onLoginCallback(LoginResult result) {

    }

    @Override
    public void onBindingCallback(BindingResult result) {

    }

    @Override
    public void onChangPasswordLoginCallback(LoginResult result) {

    }

    @Override
    public void onAgreePriCallback(boolean optIn) {

    }

    @Override
    public void onUpLoadImageResult(int  resultCode, String resultMsg, UploadEntity.ResultEntity resultEntity) {

    }

    @Override
    public void onGetConfigCallback() {

    }

    @Override
    public void onSwitchAccountCallback() {

    }

    @Override
    public void onPaymentCallback( PaymentResult result) {

    }

    @Override
    public void onUpdateTokenCallback(String status, int code) {

    }

    @Override
    public void onAuthCallback(AuthResult result) {

    }

}
