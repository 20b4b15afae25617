/*
 * Defines what each tracking reporter provides to ReportManager: init with one TrackingConfig,
 * lifecycle callbacks, attribute setters, login and logout notices, and value events.
 * ReportManager calls most methods on every listener, but calls onLogin only on the first.
 */
package com.q1.sdk.report;

import android.content.Context;

import com.q1.sdk.entity.EventParams;

import org.json.JSONObject;

public interface SdkListener {


    void onCreate();

    void onResume();

    void onPause();


    void init(Context context, TrackingConfig trackingConfig);

    void onLogin(String Id);

    void trackEvent(String eventName, JSONObject properties);

    void putAttribute(String key, Object value);

    void setCommonAttribute(String key, Object value);

    /**
     * isGlobal is true when called from setGlobalStringAttribute and false when called from
     * setStringAttribute.
     */
    void setStringAttribute(String key, String value, boolean isGlobal);

    void setLongAttribute(String key, long value);

    void onNotice(String notice);

    void onIntValue(int i);

    void onLongValue(long l);

    void onIntEvent(int i);

    void onUserInfo();

    void onLoginSuccess(EventParams params);

    void onLogout();

    void onUpdateBegin(String message);

    void onUpdateEnd(String message);

    void onLoginRequest(EventParams params);

    void onError(String error);

    void setOnceAttribute(String key, Object value);
}
