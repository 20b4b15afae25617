// Stand-in for the outside push service behind PushHelper, which no registry serves. Written from
// PushHelper's calls only: it receives no pushes and keeps what it is told, for tests to read.
package com.q1.sdk.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.q1.sdk.manager.PushManager;

public class PushManagerImpl implements PushManager {
    /** Set by init: the service has started. */
    public Application application;
    public boolean privacyGranted;
    public boolean abroad;
    /** The extras of the last intent handed on, or null. */
    public Bundle pushData;
    /** What the last status check found; null before one. */
    public Boolean notificationsEnabled;

    @Override
    public void checkStatus() {
        notificationsEnabled = application != null && NotificationManagerCompat.from(application).areNotificationsEnabled();
    }

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void parseIntent(Intent intent) {
        pushData = intent != null ? intent.getExtras() : null;
    }

    @Override
    public void submitPrivacyGrant(boolean granted) {
        privacyGranted = granted;
    }

    @Override
    public void switchDomainAbroad(Context context) {
        abroad = true;
    }
}
