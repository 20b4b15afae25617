/*
 * Contract for device identifiers, screen size and starting or exiting apps. SdkManager builds the
 * DeviceManager implementation once, and Refresher calls reloadUuidBlackList after each new
 * config.
 */
package com.q1.sdk.manager;

/**
 * Device ids and the game's window (implemented by auth.DeviceManager).
 */
public interface DeviceIdProvider {
    boolean isSupported();

    String getOaid();

    String getDeviceId();

    String getImei();

    void exitApp();

    boolean isNeverBarEnabled();

    int getScreenWidth();

    int getScreenHeight();

    void startApp(String appId);

    String getAndroidId();

    void collectDeviceInfo();

    String getOldDeviceId();

    void reloadUuidBlackList();
}
