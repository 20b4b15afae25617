/*
 * Callback interface with ten event methods covering login, binding, password-change login,
 * agreement choice, image upload, config, account switch, token update, auth and payment results;
 * DefaultCallback implements each as a no-op.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UploadEntity;

public interface Q1Callback {

    void onLoginCallback(LoginResult result);

    void onBindingCallback(BindingResult result);

    void onChangPasswordLoginCallback(LoginResult result);

    void onAgreePriCallback(boolean optIn);

    void onUpLoadImageResult(int  resultCode, String resultMsg, UploadEntity.ResultEntity resultEntity);

    void onGetConfigCallback();

    void onSwitchAccountCallback();

    void onUpdateTokenCallback(String status, int code);

    void onAuthCallback(AuthResult result);

    void onPaymentCallback( PaymentResult result);
}
