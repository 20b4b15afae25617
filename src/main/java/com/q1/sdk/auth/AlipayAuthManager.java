/*
 * Starts account authorization through the Alipay SDK's OpenAuthTask and hands the returned auth
 * code to the caller's InnerCallback. login first checks by reflection that the SDK class exists
 * and fails the callback with -1 if it does not. It then keeps the callback in a field that the
 * asynchronous result handler reads. Only login and isAppInstalled do work; the other AuthManager
 * methods are empty and getAuthType returns 0.
 */
package com.q1.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.OpenAuthTask;
import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.AuthManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class AlipayAuthManager implements AuthManager {
	public static final String TAG = "AlipayAuthManager";

	/**
	 * Set by each login that passes the SDK check. A later login replaces it, so any result still
	 * pending is delivered to the newer callback.
	 */
	private InnerCallback<String> callback;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void login(InnerCallback<String> callback) {

		boolean checked = false;
		try {
			//检测 alipay 类
			Class.forName("com.alipay.sdk.app.OpenAuthTask");
			checked = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.d("Q1SDK", "未集成 alipay SDK");
		}
		if (!checked) {
			if (callback != null) {
				callback.onFailure(-1, "未集成 alipay SDK");
			}
			return;
		}

		this.callback = callback;
		Map<String,String> param = new HashMap<>();
		// The app id comes from the "q1_alipayapp_id" key in SpUtils storage and is inserted into
		// the auth URL below.
		String appId = SpUtils.getString("q1_alipayapp_id");
		if(TextUtils.isEmpty(appId)){
			appId ="YOUR_ALIPAY_APP_ID";
		}
		Q1LogUtils.d("appId:"+appId);
		param.put("url","https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id="+appId+"&scope=auth_user&state=init");
		Activity activity = Q1Sdk.getInstance().getActivity();
		OpenAuthTask openAuthTask = new OpenAuthTask(activity);
		openAuthTask.execute("__q1sdk_alipay_auth__", OpenAuthTask.BizType.AccountAuth, param, new OpenAuthTask.Callback() {
			@Override
			public void onResult(int resultCode, String s, Bundle bundle) {
				Q1LogUtils.d("alipayAuth onResult code:"+resultCode+",msg:"+s+",bundle:"+bundle);
				// A result with a null bundle is dropped, and the callback is not called.
				if(bundle == null){
					return;
				}

				if(AlipayAuthManager.this.callback == null){
					return;
				}
				// Only result code 9000 reaches onSuccess, carrying the bundle's auth_code. Every
				// other code goes to onFailure with the SDK's message.
				if(resultCode == 9000){
					String authCode = bundle.getString("auth_code");
					AlipayAuthManager.this.callback.onSuccess(authCode,s);
				}else{
					AlipayAuthManager.this.callback.onFailure(resultCode,s);
				}
			}
		}, false);
	}

	@Override
	public void resetLogin(InnerCallback<String> callback, int userId) {

	}

	@Override
	public int getAuthType() {
		return 0;
	}

	@Override
	public void handleWxIntent(WXEntryActivity activity) {

	}

	@Override
	public boolean isAppInstalled() {
		Intent intent = new Intent();
		// Asks whether any installed activity handles a VIEW intent for the alipays scheme. This
		// needs Q1Sdk's current activity to be non-null.
		intent.setData(Uri.parse("alipays://platformapi/startApp"));
		intent.setAction(Intent.ACTION_VIEW);
		return intent.resolveActivity(Q1Sdk.getInstance().getActivity().getPackageManager())!=null;
	}

	@Override
	public void onAuthResult(Object obj) {

	}

}
