package com.q1.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The outside push service that PushHelper fronts (a stand-in in stubs/java: push.PushManagerImpl).
 */
public interface PushManager {
    void checkStatus();

    void init(Application application);

    void parseIntent(Intent intent);

    void submitPrivacyGrant(boolean granted);

    void switchDomainAbroad(Context context);
}
