/*
 * Checks that on a first start the SDK answers config reads from its local defaults until the
 * server's config arrives, and only then calls the game's config callback, once. The test starts
 * the StubServer, calls init with a callback that counts, reads a key straight away, then idles
 * until the count rises and reads the key again.
 */
package com.q1.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.entity.SdkConfig;
import com.q1.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The SDK's first start, before the config is in (the class's only test: its JVM is a new game
 * process), against the in-process stand-in server (environment 4).
 */
@RunWith(RobolectricTestRunner.class)
public class Q1SdkStartTest {
    /**
     * Raised by the config callback and polled by the idleUntil condition: 0 right after init, 1
     * after the wait.
     */
    private int configCallbacks;

    @Test
    public void configValuesWaitForTheConfigCallback() throws Exception {
        StubServer.start();
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(new DefaultCallback() {
            @Override
            public void onGetConfigCallback() {
                configCallbacks++;
            }
        });
        Q1PlatformSDK.init(Robolectric.buildActivity(Activity.class).setup().get(), config);
        // Before any fetch, the value read by key still holds the text onGetConfigCallback rather
        // than a server value, and no callback has run yet.
        assertTrue(Q1PlatformSDK.getConfigValueForKey("defaultLoginType").contains("onGetConfigCallback"));
        assertEquals(0, configCallbacks);

        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return configCallbacks > 0;
            }
        });
        assertEquals(1, configCallbacks);
        // Exactly one callback has run, and the same key now reads the server's value "2".
        assertEquals("2", Q1PlatformSDK.getConfigValueForKey("defaultLoginType"));
    }
}
