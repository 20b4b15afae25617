package com.q1.sdk.service;

import com.q1.sdk.callback.InnerCallback;

/**
 * Reads the device ids from the system (implemented by DeviceServiceImpl).
 */
public interface DeviceService {
    String getDeviceId();

    void getOaid(InnerCallback<String> callback);

    String getAndroidId();

    boolean isSimulator();

    boolean isSupported();
}
