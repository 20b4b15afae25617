/*
 * Starts the SDK from a single Activity. onCreate builds an SdkConfig with environment 4 and this
 * Activity as its callback, then calls Q1PlatformSDK.init and then setMainActivity. Login is not
 * started in onCreate. It is requested only from onGetConfigCallback, so the order is init, then
 * the SDK's config callback, then login. Each framework override calls super first and then passes
 * the same arguments to the Q1PlatformSDK method of the same name. The other callbacks only print.
 */
package com.q1.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UploadEntity;

/**
 * An example game's main Activity: the host's part of the SDK and no more. It starts the SDK
 * (environment 4, the stand-in server), forwards its lifecycle, logs in once the SDK has its
 * settings, and prints every result the SDK hands back.
 */
public class GameActivity extends Activity implements Q1Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        // The callback is put on the config before init is called, so init already knows where to
        // deliver results. Every SDK result arrives through the Q1Callback methods of this same
        // object.
        config.setCallback(this);
        Q1PlatformSDK.init(this, config);
        // This call comes after init, and the Activity is passed twice, once for each parameter.
        Q1PlatformSDK.setMainActivity(this, this);
    }

    @Override
    public void onGetConfigCallback() {
        print("onGetConfigCallback");
        // Calling login here rather than in onCreate means it runs only once the SDK has reported
        // back through this callback.
        Q1PlatformSDK.login();
    }

    @Override
    public void onLoginCallback(LoginResult result) {
        // Only the code, user name and user id are printed; the other fields of LoginResult are
        // not read.
        print("onLoginCallback code=" + result.getCode() + " user=" + result.getUserName() + " uid=" + result.getUserId());
    }

    @Override
    public void onChangPasswordLoginCallback(LoginResult result) {
        print("onChangPasswordLoginCallback code=" + result.getCode() + " user=" + result.getUserName());
    }

    @Override
    public void onBindingCallback(BindingResult result) {
        print("onBindingCallback " + result);
    }

    @Override
    public void onAgreePriCallback(boolean optIn) {
        print("onAgreePriCallback " + optIn);
    }

    @Override
    public void onUpLoadImageResult(int resultCode, String resultMsg, UploadEntity.ResultEntity resultEntity) {
        print("onUpLoadImageResult " + resultCode + " " + resultMsg);
    }

    @Override
    public void onSwitchAccountCallback() {
        print("onSwitchAccountCallback (logged out)");
    }

    @Override
    public void onUpdateTokenCallback(String status, int code) {
        print("onUpdateTokenCallback " + status + " " + code);
    }

    @Override
    public void onAuthCallback(AuthResult result) {
        print("onAuthCallback " + result);
    }

    @Override
    public void onPaymentCallback(PaymentResult result) {
        print("onPaymentCallback " + result);
    }

    /**
     * Uses System.out rather than android.util.Log, so the lines show in the JVM console when
     * StartGame runs this Activity under Robolectric.
     */
    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As in every forwarding override below, the framework's own handling of the step runs
        // before the SDK is told of it.
        Q1PlatformSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Q1PlatformSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Q1PlatformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Q1PlatformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Q1PlatformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Q1PlatformSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Q1PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Q1PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers permission and activity results to the Activity that asked for them.
        // Forwarding them lets the SDK receive the ones it requested through this Activity.
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Q1PlatformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Q1PlatformSDK.onWindowFocusChanged(hasFocus);
    }
}
