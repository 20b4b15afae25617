/*
 * Starts the game harness with analytics and ad app ids in the manifest metadata and privacy
 * already agreed, then drives the public SDK calls and checks what each back end receives.
 * Log-collector entries are awaited by their action key, and their Sign is rebuilt by the sign
 * helper from the same fields in the same order. Analytics events are read from the recorded
 * instance keyed by its app id, and page views and ad clicks from the harness server's lists. The
 * role set at role login is expected to carry into later user events until the role logs out.
 */
package com.q1.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.kwai.monitor.log.TurboAgent;
import com.q1.common.util.DigestUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.entity.AdClickParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.mvp.ui.AccountLoginRegisterDialog;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** What the game tracks reaches the log collector, ThinkingData and the ad SDK, with the role kept. */
@RunWith(RobolectricTestRunner.class)
public class ReportFlowTest {
    private GameHarness game;

    /**
     * The metadata and the privacy flag are written before GameHarness.start so that they are in
     * place when the SDK starts, and SpUtils is initialised with the application before the flag
     * is saved.
     */
    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = GameHarness.manifestMeta();
        meta.putString("Q1_THINKING_APPID", "td-app");
        meta.putString("Q1_KUAISHOU_APPID", "ks-app");
        meta.putString("Q1_KUAISHOU_APPNAME", "game");
        SpUtils.init(app);
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        game = GameHarness.start();
    }

    /**
     * Rebuilds a log's signature: each named field's value followed by an underscore, in the order
     * given, then the app log key appended and the whole text MD5-hashed. For keys A and B holding
     * 1 and x, the hashed text is 1_x_ followed by the key. A field missing from the log adds the
     * text null.
     */
    private static String sign(Map<String, Object> log, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(log.get(key)).append('_');
        return DigestUtils.getMD5(text + Q1Utils.appLogKey());
    }

    @Test
    public void roleEventsAreLoggedWithTheRoleKept() throws Exception {
        // The start log uses the lowercase action key while role events use Action, so each is
        // awaited under the key it is sent with.
        Map<String, Object> start = game.awaitLog("action", "onCreate");
        assertEquals(sign(start, "PID", "APPID", "OS", "MOD", "VER", "MAC", "UUID", "RADID", "RSID", "StartTime"), start.get("Sign"));

        // RADID and RSID are set before the login, so the login log carries rad9 and its signature
        // covers it.
        Q1PlatformSDK.setRadidAndRsid("rad9", "rs9");
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().roleId("7001").roleName("hero").serverId(12)
                .roleLevel(3).build());
        Map<String, Object> login = game.awaitLog("Action", "login");
        assertEquals("7001", login.get("ActorID"));
        assertEquals("rad9", login.get("RADID"));
        assertEquals(sign(login, "APPID", "MAC", "UUID", "RADID", "RSID", "LoginTime", "ServerID"), login.get("Sign"));

        // The level-up is not awaited itself; the later openShop log shows it took effect, with
        // level 5 replacing the 3 from login while the id and name stay.
        Q1PlatformSDK.trackLevelUp(new EventParams.Builder().roleId("7001").roleName("hero").serverId(12)
                .roleLevel(5).build());
        Q1PlatformSDK.trackUserEvent(new EventParams.Builder().action("openShop").build());
        Map<String, Object> shop = game.awaitLog("Action", "openShop");
        assertEquals("7001", shop.get("ActorID"));
        assertEquals("hero", shop.get("ActorName"));
        // Compared as a double because the parsed log may hold the level as any Number type.
        assertEquals(5.0, ((Number) shop.get("ActorLevel")).doubleValue(), 0);
        // The agent here records its calls as name:argument strings, so the level-up reaching the
        // ad SDK shows up as this entry.
        assertTrue(TurboAgent.calls.contains("onGameUpgradeRole:5"));

        Q1PlatformSDK.trackRoleLogout(new EventParams.Builder().build());
        game.awaitLog("Action", "logout");
        Q1PlatformSDK.trackUserEvent(new EventParams.Builder().action("afterLogout").build());
        // After logout a user event is still logged, but with an empty ActorID, showing the kept
        // role was cleared.
        assertEquals("", game.awaitLog("Action", "afterLogout").get("ActorID"));
    }

    @Test
    public void thinkingDataGetsTheStartAndTheGameAttributes() throws Exception {
        // The instance is looked up by the app id put into the metadata at setup, so the two must
        // match.
        final ThinkingAnalyticsSDK td = ThinkingAnalyticsSDK.instances.get("td-app");
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.trackEvent("guide_done", "{\"step\":4}");
        // Events arrive asynchronously, so the test idles until the event list's text mentions
        // guide_done before scanning it.
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return td.events.toString().contains("guide_done");
            }
        });
        StringBuilder names = new StringBuilder();
        JSONObject guide = null;
        for (JSONObject event : td.events) {
            names.append(event.getString("event")).append(',');
            if (event.getString("event").equals("guide_done")) guide = event;
        }
        // The collected names are the failure message, so a failing check shows every event that
        // did arrive.
        assertTrue(names.toString(), names.toString().contains("on_start,"));
        assertTrue(names.toString(), names.toString().contains("on_resume,"));
        assertEquals(4, guide.getJSONObject("properties").getInt("step"));
        // a first launch: started before any domain was saved, it sends to the config's domain since
        assertEquals("https://data.4g.example.com", td.config.serverUrl);
    }

    @Test
    public void sdkPagesAreSentToTheSensorsServerTheGameNames() throws Exception {
        // The server URL is put into the metadata after start and before login opens the account
        // dialog.
        GameHarness.manifestMeta().putString("Q1_SENSORS_SERVER_URL", "http://appdata.4g.example.com:800/track");
        Q1PlatformSDK.login();
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !game.server.pageViews.isEmpty();
            }
        });
        // The first page view names the hosting activity as screen and the login dialog class as
        // page.
        Map<String, Object> view = game.server.pageViews.get(0);
        assertEquals(game.activity.getClass().getSimpleName(), view.get("screen"));
        assertEquals(AccountLoginRegisterDialog.class.getSimpleName(), view.get("page"));
    }

    @Test
    public void adClickFillsTheDeviceIntoTheChannelUrl() throws Exception {
        // Each placeholder in the channel URL is expected to be filled in: radid and adid from the
        // AdClickParams, the rest from the app id, the OS and the device model.
        Q1PlatformSDK.adClick("http://appdata.4g.example.com:800/adclick?app=__APPID__&radid=__RADID__&adid=__ADID__"
                + "&os=__OS__&model=__MODEL__", new AdClickParams("rad1", "ad2"));
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !game.server.adClicks.isEmpty();
            }
        });
        Map<String, Object> click = game.server.adClicks.get(0);
        assertEquals("rad1", click.get("radid"));
        assertEquals("ad2", click.get("adid"));
        assertEquals(Q1Utils.getAppId(), click.get("app"));
        assertEquals(Build.MODEL, click.get("model"));
        assertEquals(Q1Utils.getOs(), click.get("os"));
    }
}
