package com.q1.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.kwai.monitor.log.TurboAgent;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.floatview.FloatBallJobTest;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.utils.Q1SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The start of the SDK as a game drives it: the app-setting config (J01), the device's identity on
 * a launch after an earlier privacy agreement (J30), lifecycle forwarding to the floating ball and
 * the reporter (J29) and the channel calls (J28), against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void theConfigIsFetchedOnceCachedAndItsValuesReachTheGame() throws Exception {
        GameHarness game = GameHarness.start("extParams", "zone=cn", "logoffBtnShow", 1, "authentication", 1, "authMode", 2);

        assertEquals("[onGetConfigCallback]", game.calls.toString());
        assertEquals("zone=cn", Q1PlatformSDK.getExtParams());
        assertTrue(Q1PlatformSDK.isLogoffBtnShow());
        assertFalse(Q1PlatformSDK.isAgreementBtnShow());
        assertTrue(Q1PlatformSDK.isIdAuth());
        assertEquals(2, Q1PlatformSDK.getIdAuth());

        // An unchanged version: the stored config is used, the settings are not asked for again.
        int fetches = Collections.frequency(game.server.calls, "GET /api/sdk/v2/appsetting/v2");
        relaunch(game);
        assertEquals(2, Collections.frequency(game.calls, "onGetConfigCallback"));
        assertEquals(fetches, Collections.frequency(game.server.calls, "GET /api/sdk/v2/appsetting/v2"));
        assertEquals("zone=cn", Q1PlatformSDK.getExtParams());
    }

    @Test
    public void aLaunchAfterAnEarlierAgreementReadsTheDeviceAndStartsTheAdChannel() throws Exception {
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone64_arm64/emu64a:15");
        Bundle data = GameHarness.manifestMeta();
        data.putString("Q1_KUAISHOU_APPID", "ks1");
        data.putString("Q1_KUAISHOU_APPNAME", "game");

        final GameHarness game = GameHarness.start("forbidSimulatorLogin", 1);

        assertTrue(TurboAgent.calls.toString(), TurboAgent.calls.contains("init:ks1,game,kuaishou,true"));
        assertEquals("9774d56d682e549c", Q1PlatformSDK.getAndroidId());
        assertEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), Q1PlatformSDK.getConfiguration().getUuid());
        assertTrue(Q1PlatformSDK.isSimulator());
        assertTrue(Q1PlatformSDK.isForbidLogin());
        assertFalse(Q1PlatformSDK.isForbidRegister());
        // The MSA id reaches the reports, sealed with the SDK's key.
        game.awaitLog("oaid", AesUtils.encryptWithKey(MdidSdkHelper.oaid, AesUtils.resolveKey()));
        assertEquals(MdidSdkHelper.oaid, Q1PlatformSDK.getConfiguration().getmOaid());
    }

    @Test
    public void theFloatingBallAndTheReporterFollowTheGamesLifecycle() throws Exception {
        GameHarness game = GameHarness.start("jumpUrl", "http://sdkapi.4g.example.com:800/uc");

        Q1PlatformSDK.onResume();
        GameHarness.idle();
        View ball = FloatBallJobTest.ball(game);

        Q1PlatformSDK.onPause();
        Q1PlatformSDK.onStop();
        Q1PlatformSDK.onDestroy();
        GameHarness.idle();
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(Q1Sdk.getInstance().getActivity());
        game.awaitLog("action", "onPause");
        List<Object> actions = new ArrayList<>();
        for (Map<String, Object> log : game.server.appLogs) actions.add(log.get("action"));
        int resume = actions.indexOf("onResume");
        assertTrue(actions.toString(), resume >= 0 && actions.lastIndexOf("onPause") > resume);
    }

    @Test
    public void channelCallsDoWhatTheirBodiesSay() throws Exception {
        GameHarness game = GameHarness.start();
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, launcher);

        Q1PlatformSDK.startApp("com.example.other");
        assertEquals("com.example.other", shadowOf(game.activity).getNextStartedActivity().getComponent().getPackageName());
        Q1PlatformSDK.bindGame("com.example.not.installed");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    /** A later start of the game: init again with a fresh SdkConfig, until the config is back. */
    private static void relaunch(final GameHarness game) {
        final int before = Collections.frequency(game.calls, "onGetConfigCallback");
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(game);
        Q1PlatformSDK.init(game.activity, config);
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(game.calls, "onGetConfigCallback") > before;
            }
        });
    }
}
