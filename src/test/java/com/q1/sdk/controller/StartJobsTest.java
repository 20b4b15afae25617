/*
 * Drives whole starts of the SDK through GameHarness against the in-process StubServer, and
 * asserts on what the game sees: callbacks recorded in game.calls, values read back through
 * Q1PlatformSDK, requests in game.server.calls and reports in game.server.appLogs. Each test sets
 * device or stored state first (the privacy agreement, the Android id, network info, manifest meta
 * data) because the SDK reads them during init. relaunch repeats init on the same activity to play
 * a later launch. tips counts the NetworkTipDialogs shown, so the offline case can tell whether
 * another tip appeared.
 */
package com.q1.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.kwai.monitor.log.TurboAgent;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.floatview.FloatBallJobTest;
import com.q1.sdk.free.PayJobTest;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.push.PushManagerImpl;
import com.q1.sdk.ui.NetworkTipDialog;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The start of the SDK as a game drives it: the app-setting config, the device's identity on
 * a launch after an earlier privacy agreement, lifecycle forwarding to the floating ball and
 * the reporter, the channel calls, the push service, the network's changes and an
 * offline start, against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void theConfigIsFetchedOnceCachedAndItsValuesReachTheGame() throws Exception {
        // The arguments alternate key and value; the assertions below read each pair back through
        // the SDK's getters.
        GameHarness game = GameHarness.start("extParams", "zone=cn", "logoffBtnShow", 1, "authentication", 1, "authMode", 2);

        // Exactly one callback so far, and it is the config callback.
        assertEquals("[onGetConfigCallback]", game.calls.toString());
        assertEquals("zone=cn", Q1PlatformSDK.getExtParams());
        assertTrue(Q1PlatformSDK.isLogoffBtnShow());
        assertFalse(Q1PlatformSDK.isAgreementBtnShow());
        assertTrue(Q1PlatformSDK.isIdAuth());
        assertEquals(2, Q1PlatformSDK.getIdAuth());
        assertEquals("https://data.4g.example.com", Q1PlatformSDK.getConfiguration().getThinkUrl());

        // An unchanged version: the stored config is used, the settings are not asked for again.
        int fetches = Collections.frequency(game.server.calls, "GET /api/sdk/v2/appsetting/v2");
        // fetches counts appsetting requests before the relaunch; the second config callback comes
        // while that count stays equal, so the stored config answered the relaunch.
        relaunch(game);
        game.awaitCall("onGetConfigCallback", 2);
        assertEquals(fetches, Collections.frequency(game.server.calls, "GET /api/sdk/v2/appsetting/v2"));
        assertEquals("zone=cn", Q1PlatformSDK.getExtParams());

        // A changed config reaches the values the game reads by key too.
        assertEquals("zone=cn", Q1PlatformSDK.getConfigValueForKey("extParams"));
        // No relaunch in between: the value read by key follows game.config directly.
        game.config("extParams", "zone=us");
        assertEquals("zone=us", Q1PlatformSDK.getConfigValueForKey("extParams"));
    }

    @Test
    public void aLaunchAfterAnEarlierAgreementReadsTheDeviceAndStartsTheAdChannel() throws Exception {
        // Stored before start, so this launch counts as one after an earlier privacy agreement and
        // the device's ids are read during init.
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        // The Android id that the uuid below is derived from.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The fingerprint set here is what the isSimulator assertion below relies on.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone64_arm64/emu64a:15");
        // manifestMeta gives the meta data bundle the SDK reads; these two entries reappear as the
        // app id and name in TurboAgent's init call.
        Bundle data = GameHarness.manifestMeta();
        data.putString("Q1_KUAISHOU_APPID", "ks1");
        data.putString("Q1_KUAISHOU_APPNAME", "game");

        // forbidSimulatorLogin=1 turns the emulator detection into a login ban.
        final GameHarness game = GameHarness.start("forbidSimulatorLogin", 1);

        assertTrue(TurboAgent.calls.toString(), TurboAgent.calls.contains("init:ks1,game,kuaishou,true"));
        assertEquals("9774d56d682e549c", Q1PlatformSDK.getAndroidId());
        // The uuid is UUID.nameUUIDFromBytes of the Android id's bytes (a name-based version 3
        // UUID), so the same device yields the same uuid on every launch.
        assertEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), Q1PlatformSDK.getConfiguration().getUuid());
        assertTrue(Q1PlatformSDK.isSimulator());
        assertTrue(Q1PlatformSDK.isForbidLogin());
        // A login on the banned emulator shows the emulator toast and reports a
        // simulatorLoginError action.
        Q1PlatformSDK.login();
        GameHarness.awaitToast("当前设备为模拟器，无法登录");
        game.awaitLog("Action", "simulatorLoginError");
        // Registration stays allowed: only login is banned by the pair given.
        assertFalse(Q1PlatformSDK.isForbidRegister());
        // The MSA id reaches the reports, sealed with the SDK's key.
        game.awaitLog("oaid", AesUtils.encryptWithKey(MdidSdkHelper.oaid, AesUtils.resolveKey()));
        // The configuration keeps the plain oaid, while the reports carry it encrypted.
        assertEquals(MdidSdkHelper.oaid, Q1PlatformSDK.getConfiguration().getmOaid());

        // The device's id comes on the uuid blacklist: a new id is made and the reports told.
        game.config("uuidBlackList", "9774d56d682e549c");
        // After the blacklist hit, the uuid must be non-empty and differ from the derived one, and
        // the onChangeUuid report carries the new value under UUID.
        String uuid = Q1PlatformSDK.getConfiguration().getUuid();
        assertFalse(uuid.isEmpty() || uuid.equals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString()));
        assertEquals(uuid, game.awaitLog("action", "onChangeUuid").get("UUID"));
    }

    @Test
    public void theFloatingBallAndTheReporterFollowTheGamesLifecycle() throws Exception {
        // A logged-in player is needed for the ball; FloatBallJobTest shows that a logged-out
        // start has none.
        GameHarness game = PayJobTest.loggedIn("jumpUrl", "http://sdkapi.4g.example.com:800/uc");

        // onResume adds the ball to the activity's content, where FloatBallJobTest.ball finds it.
        Q1PlatformSDK.onResume();
        GameHarness.idle();
        View ball = FloatBallJobTest.ball(game);

        // Pause, stop and destroy come in the order an activity sends them; afterwards the ball is
        // hidden and the SDK holds no activity.
        Q1PlatformSDK.onPause();
        Q1PlatformSDK.onStop();
        Q1PlatformSDK.onDestroy();
        GameHarness.idle();
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(Q1Sdk.getInstance().getActivity());
        game.awaitLog("action", "onPause");
        // Collects the action of each report in arrival order, so the assertion can check that an
        // onPause report came after the first onResume.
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
        // Registers another package with a launcher activity in the shadow package manager, so
        // startApp can resolve a launch intent for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, launcher);

        Q1PlatformSDK.startApp("com.example.other");
        assertEquals("com.example.other", shadowOf(game.activity).getNextStartedActivity().getComponent().getPackageName());
        // bindGame with a package that is not installed starts nothing, so the queue of started
        // activities is empty.
        Q1PlatformSDK.bindGame("com.example.not.installed");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void pushIsStartedToldThePrivacyAnswerAndHandedTheGamesIntents() throws Exception {
        GameHarness game = GameHarness.start();
        // The cast requires the push manager to be PushManagerImpl; its fields record what the SDK
        // handed it: the application, the privacy answer, the push data and the notification
        // status.
        PushManagerImpl push = (PushManagerImpl) SdkManager.getPushManager();
        assertSame(game.activity.getApplication(), push.application);

        // Agreeing in the compliance view is what sets privacyGranted.
        Q1PlatformSDK.showComplianceView(null);
        GameHarness.click(R.id.btn_agree_bc_pr03);
        assertTrue(push.privacyGranted);
        // onNewIntent passes the intent's extras on as pushData.
        Q1PlatformSDK.onNewIntent(new Intent().putExtra("push", "gift"));
        assertEquals("gift", push.pushData.getString("push"));

        // without the permission the request is prompted first; the status is checked all the same
        Q1PlatformSDK.requestNotificationIfNeed(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String permission) {
            }

            @Override
            public void onPermissionDenied(String permission) {
            }

            @Override
            public void onPermissionDeniedPermanently(String permission) {
            }
        });
        // The callbacks do nothing; the test checks only that the status was recorded, as TRUE.
        assertEquals(Boolean.TRUE, push.notificationsEnabled);
    }

    @Test
    public void theNetworkIsFollowedAndAnOfflineStartShowsTheTipAndRecovers() throws Exception {
        // Privacy agreed, the permission granted and a connected WiFi network are all set before
        // start, so the first reports already carry ConnType WiFi.
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameHarness game = GameHarness.start();
        game.awaitLog("ConnType", "WiFi");

        // From WiFi to LTE: the reports have the new connection type, until the game's activity ends.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The CONNECTIVITY_ACTION broadcast reaches the SDK's receiver; the onResume after it
        // makes a new report, which carries 4G.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHarness.idle();
        Q1PlatformSDK.onResume();
        game.awaitLog("ConnType", "4G");
        Q1PlatformSDK.onDestroy();
        // After onDestroy no receiver is left for the connectivity action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        // Offline: the network tip shows, and the config comes once the server is back, once
        // for a game that started again meanwhile.
        StubServer.stop();
        // With the server stopped, the relaunch cannot fetch the config, and the network tip's
        // confirm button appears.
        relaunch(game);
        GameHarness.awaitView(R.id.btn_confirm_bc_nt02);
        // A second relaunch while still offline, so two launches wait on one recovery.
        relaunch(game);
        StubServer.start();
        // idleFor moves the main looper's clock forward 3 seconds, so delayed retries run once the
        // server is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.awaitCall("onGetConfigCallback", 2);
        // no second round of retries answers later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Another 3 seconds plus extra idles give any second round of retries time to answer; the
        // total must stay 2, the first start's callback plus one for both offline launches.
        for (int i = 0; i < 100; i++) GameHarness.idle();
        assertEquals(2, Collections.frequency(game.calls, "onGetConfigCallback"));

        // A game that ends before its offline start fails: no tip, which would need its activity.
        StubServer.stop();
        // tips is taken before the offline relaunch; destroying the game before its fetch fails
        // must add no tip.
        int tips = tips();
        relaunch(game);
        Q1PlatformSDK.onDestroy();
        for (int i = 0; i < 100; i++) GameHarness.idle();
        assertEquals(tips, tips());
    }

    /** How many network tips the player has been shown. */
    private static int tips() {
        // ShadowDialog.getShownDialogs lists the dialogs shown so far in this test, so the count
        // only grows; callers compare counts taken before and after.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NetworkTipDialog) count++;
        }
        return count;
    }

    /** A later start of the game: init again with a fresh SdkConfig. */
    private static void relaunch(GameHarness game) {
        // Sets the same environment as Q1SdkStartTest's init, with the harness itself as the
        // callback so game.calls keeps recording across launches.
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(game);
        // The activity is reused: a relaunch is a new init on the same activity, not a new
        // activity.
        Q1PlatformSDK.init(game.activity, config);
    }
}
