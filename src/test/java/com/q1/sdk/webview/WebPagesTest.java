/*
 * Opens H5 game pages and plain links through Q1PlatformSDK and Q1H5SDK, either as a fragment over
 * the game activity or as a separate activity that the test builds from the started intent. The
 * test also drives the page's "Android" JavaScript interface directly. Calls from the page to the
 * game are checked through the H5Callback, whose events collect in arrival order in the h5 list.
 * Calls from the game to the page are checked as the last javascript: URL the WebView loaded.
 * Robolectric shadows supply the loaded URLs, headers, JavaScript interfaces, started intents and
 * result codes that the assertions read.
 */
package com.q1.sdk.webview;

import static com.q1.sdk.free.PayJobTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.H5Callback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.web.H5GameGamesWebActivity;
import com.q1.sdk.web.H5GameGamesWebFragment;
import com.q1.sdk.web.H5GameWebAppInterface;
import com.q1.sdk.web.Q1H5SDK;
import com.q1.sdk.widget.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Web pages and H5 games over the game, and the page's "Android" bridge both ways. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String GAME = "http://h5.example.com/game";
    /**
     * Callback events in arrival order, so the tests can assert both content and order.
     */
    private final List<String> h5 = new ArrayList<>();
    private final H5Callback callback = new H5Callback() {
        @Override
        public void onFinish() {
            h5.add("finish");
        }

        @Override
        public void onTrackEvent(String eventName, String eventParams) {
            h5.add(eventName + ":" + eventParams);
        }
    };

    /**
     * The H5 screens keep their WebView under web_content.
     */
    private static WebView web(Activity page) {
        return page.findViewById(R.id.web_content);
    }

    /**
     * Runs the looper until the WebView's last loaded URL starts with the given prefix.
     * String.valueOf turns a null, before any load, into "null" instead of throwing.
     */
    private static void awaitPage(final WebView web, final String script) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(script);
            }
        });
    }

    @Test
    public void h5GameOverTheGameTalksWithTheGame() throws Exception {
        GameHarness game = GameHarness.start();
        Q1PlatformSDK.openH5Games(game.activity, GAME, callback);
        GameHarness.idle();
        H5GameFragment page = Q1PlatformSDK.webFragment;
        WebView web = (WebView) page.getView().findViewById(R.id.web_content);
        assertEquals(GAME, shadowOf(web).getLastLoadedUrl());
        // The user agent ends with the Q1SDK marker followed by the host app's package name.
        assertTrue(web.getSettings().getUserAgentString().endsWith(";Q1SDK/" + game.activity.getPackageName()));
        game.awaitLog("action", "h5Open");

        // The bridge object the WebView exposes to the page's JavaScript under the name Android.
        H5GameWebAppInterface android = (H5GameWebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        android.track("levelUp", "{\"level\":3}");
        Q1PlatformSDK.h5GameTriggerEvent("pause", "1");
        GameHarness.idle();
        // A game event reaches the page as a javascript: triggerEvent call, with its name and
        // value quoted as strings.
        assertEquals("javascript:triggerEvent('pause','1')", shadowOf(web).getLastLoadedUrl());

        Q1PlatformSDK.hideH5Games(game.activity);
        GameHarness.idle();
        // Hiding keeps the same fragment, only hidden, so showing it again restores that page.
        assertTrue(page.isHidden());
        Q1PlatformSDK.showH5Games(game.activity);
        GameHarness.idle();
        assertFalse(page.isHidden());

        android.closeWeb();
        GameHarness.idle();
        assertFalse(page.isAdded());
        // The page's track call and its close both reached the callback, in that order.
        assertEquals(Arrays.asList("levelUp:{\"level\":3}", "finish"), h5);
    }

    @Test
    public void gamePageInItsOwnScreenTalksThroughTheEventBridge() throws Exception {
        GameHarness game = loggedIn();
        // Called without an activity and with two ints, openH5Games starts the page in its own
        // GamesWebActivity instead of a fragment.
        Q1PlatformSDK.openH5Games(GAME, 0, 0, callback);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(GamesWebActivity.class.getName(), intent.getComponent().getClassName());
        GamesWebActivity page = Robolectric.buildActivity(GamesWebActivity.class, intent).setup().get();
        WebView web = web(page);
        assertEquals(GAME, shadowOf(web).getLastLoadedUrl());
        assertEquals(SdkManager.getLoginSession().getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("q1-passport-session"));

        H5EventBridge android = (H5EventBridge) shadowOf(web).getJavascriptInterface("Android");
        // The page asks for its file path, and the answer comes back as a filePath javascript:
        // call.
        android.getFilePath();
        GameHarness.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:filePath('"));
        // Any file the stand-in serves will do: here one on its patch host.
        game.server.offerPatch("words.txt", "hello".getBytes("UTF-8"));
        android.download("http://dev.patch-server.example:800/patches/words.txt", "words.txt");
        awaitPage(web, "javascript:downloadFinish('words.txt')");
        // The downloaded file is saved under its given name in the screen's files directory.
        assertEquals("hello", new String(Files.readAllBytes(new File(page.getFilesDir(), "words.txt").toPath()), "UTF-8"));
        android.download("http://dev.patch-server.example:800/patches/none.txt", "none.txt");
        // A file the server does not offer is reported to the page as downloadFail with the name
        // and more arguments.
        awaitPage(web, "javascript:downloadFail('none.txt',");
        android.track("share", "wx");
        Q1PlatformSDK.h5GameTriggerEvent("resume", "");
        GameHarness.idle();
        assertEquals("javascript:triggerEvent('resume','')", shadowOf(web).getLastLoadedUrl());
        android.closeWeb();
        // Closing from the page finishes the screen.
        assertTrue(page.isFinishing());
        // Only the track event reached the callback in this test.
        assertEquals(Arrays.asList("share:wx"), h5);
    }

    @Test
    public void pageThatFailsToLoadIsReportedAndClosed() throws Exception {
        GameHarness game = GameHarness.start();
        Q1PlatformSDK.openH5Url(GAME);
        // openH5Url starts a screen that carries the address in its url extra.
        assertEquals(GAME, shadowOf(game.activity).getNextStartedActivity().getStringExtra("url"));
        // The screen is then started for a result; the 9 passed here is the result code checked
        // after the failure.
        GamesWebActivity.startForResult(game.activity, GAME, true, true, 0, 9);
        GamesWebActivity page = Robolectric.buildActivity(GamesWebActivity.class,
                shadowOf(game.activity).getNextStartedActivityForResult().intent).setup().get();
        WebView web = web(page);
        // The error is reported for the main frame; -2 is WebViewClient.ERROR_HOST_LOOKUP,
        // matching the unresolved-name description.
        shadowOf(web).getWebViewClient().onReceivedError(web, new Request(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertTrue(page.isFinishing());
        assertEquals(9, shadowOf(page).getResultCode());
        // The failure is also logged with the action h5LoadingFail.
        game.awaitLog("action", "h5LoadingFail");
    }

    @Test
    public void linksOpenInTheWebScreen() throws Exception {
        GameHarness game = GameHarness.start();
        Q1PlatformSDK.openLink("http://www.example.com/news", true);
        GameHarness.idle();
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The link screen's first content child holds the BaseWebView as its own first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        BaseWebView web = (BaseWebView) root.getChildAt(0);
        assertEquals("http://www.example.com/news", shadowOf(web).getLastLoadedUrl());

        Q1PlatformSDK.openLink("http://www.example.com/rules", false, 2);
        // The third argument of openLink travels to the screen as the pageType extra.
        assertEquals(2, shadowOf(game.activity).getNextStartedActivity().getIntExtra("pageType", 0));
    }

    @Test
    public void h5SdkOpensItsPageOverTheGameOrInItsOwnScreen() throws Exception {
        GameHarness game = GameHarness.start();
        // This form attaches H5GameGamesWebFragment over the game, and isOpenH5 follows whether it
        // is open.
        Q1H5SDK.openH5Games(game.activity, GAME, true, false, callback);
        GameHarness.idle();
        assertTrue(Q1H5SDK.isOpenH5());
        assertEquals(GAME, shadowOf((WebView) H5GameGamesWebFragment.getInstance().getView()
                .findViewById(R.id.web_content)).getLastLoadedUrl());
        Q1H5SDK.closeH5Game();
        GameHarness.idle();
        assertFalse(Q1H5SDK.isOpenH5());
        // Closing the overlay sends finish to the callback.
        assertEquals(Arrays.asList("finish"), h5);

        // This form starts H5GameGamesWebActivity for a result, and closeActivity finishes it with
        // the result code 7 given here.
        Q1H5SDK.openH5Games(game.activity, GAME, 0, 7, false, true, callback);
        Intent intent = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        H5GameGamesWebActivity screen = Robolectric.buildActivity(H5GameGamesWebActivity.class, intent).setup().get();
        Q1H5SDK.closeActivity();
        assertTrue(screen.isFinishing());
        assertEquals(7, shadowOf(screen).getResultCode());
    }

    /** What a WebView hands its client for a request. */
    private static final class Request implements WebResourceRequest {
        /**
         * Whether the failed request was for the main frame; the failure test passes true, and
         * every other getter returns a fixed GET of GAME.
         */
        private final boolean mainFrame;

        Request(boolean mainFrame) {
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(GAME);
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return null;
        }
    }
}
