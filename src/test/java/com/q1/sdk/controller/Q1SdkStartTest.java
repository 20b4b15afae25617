package com.q1.sdk.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.helper.ConfigHelper;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the SDK as a game drives it through Q1PlatformSDK, against the in-process stand-in
 * server (environment 4).
 */
@RunWith(RobolectricTestRunner.class)
public class Q1SdkStartTest {
    private Activity activity;
    private StubState server;
    private int configCallbacks;

    @Before
    public void setUp() throws Exception {
        // A fresh SDK, as in a new game process.
        reset(Q1Sdk.class, "instance");
        reset(ConfigHelper.class, "cachedConfig");
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(new DefaultCallback() {
            @Override
            public void onGetConfigCallback() {
                configCallbacks++;
            }
        });
        Q1PlatformSDK.init(activity, config);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void configValuesWaitForTheConfigCallback() {
        assertTrue(Q1PlatformSDK.getConfigValueForKey("defaultLoginType").contains("onGetConfigCallback"));
        assertEquals(0, configCallbacks);

        long end = System.currentTimeMillis() + 10000;
        while (configCallbacks == 0 && System.currentTimeMillis() < end) {
            idle();
        }

        assertEquals(1, configCallbacks);
        assertEquals("2", Q1PlatformSDK.getConfigValueForKey("defaultLoginType"));
    }

    @Test
    public void lifecycleReachesTheReporter() {
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.onPause();

        List<Object> actions = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!actions.contains("onPause") && System.currentTimeMillis() < end) {
            idle();
            actions.clear();
            for (Map<String, Object> log : server.appLogs) {
                actions.add(log.get("action"));
            }
        }
        int resume = actions.indexOf("onResume");
        assertTrue(actions.toString(), resume >= 0 && actions.lastIndexOf("onPause") > resume);
    }

    @Test
    public void permissionChecksAndTheForwardedAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Q1PlatformSDK.hasPermission(Manifest.permission.CAMERA));

        final List<String> answers = new ArrayList<>();
        InnerPermissionCallback callback = new InnerPermissionCallback() {
            @Override
            public void onPermissionGranted(List<String> list) {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                answers.add("denied");
            }

            @Override
            public void onPermissionDeniedPermanently(List<String> list) {
                answers.add("denied");
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        Q1PlatformSDK.requestPermissions(camera, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Q1PlatformSDK.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Q1PlatformSDK.hasPermission(Manifest.permission.CAMERA));
        Q1PlatformSDK.requestPermissions(camera, callback);

        assertEquals("[denied, granted]", answers.toString());
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
