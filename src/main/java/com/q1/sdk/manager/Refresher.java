package com.q1.sdk.manager;

import com.q1.sdk.utils.Q1ConfigValueUtils;

/**
 * Tells the parts that keep values of the app settings that ConfigHelper has a new config: the
 * floating ball, the values the game reads by key and the device ids' blacklist.
 */
public class Refresher {
    public void refresh() {
        SdkManager.getFloatBallService().refresh();
        Q1ConfigValueUtils.refresh();
        SdkManager.getDeviceIdProvider().reloadUuidBlackList();
    }
}
