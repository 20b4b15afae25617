/*
 * Opens the user centre through the SDK on a harness whose server menu and VIP settings userCentre
 * fills in, then walks its tabs by their displayed titles. Each test taps a tab with tab, lets the
 * main looper run, and finds the visible fragment with page. It then checks what that fragment
 * loaded or did: the home web view and its session header, the VIP text and button, the terms and
 * permission pages, a web entry, and a visitor's account upgrade reported back to the game.
 */
package com.q1.sdk.ui.fragment;

import static com.q1.sdk.free.PayJobTest.loggedIn;
import static com.q1.sdk.free.PayJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.ClickCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.fragment.usercenter.PermissionListFragment;
import com.q1.sdk.ui.fragment.usercenter.TermsServiceFragment;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;
import com.q1.sdk.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The user centre with its menu, customer service and terms, and the float ball that opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    /**
     * Base address of the user-centre pages; the home web view must load exactly this, and the
     * help and page addresses below are built on it.
     */
    static final String HOME = "http://sdkapi.4g.example.com:800/uc";

    /**
     * One menu entry as the server returns it; the tests show that an sdk: url opens an SDK page
     * and a web: url loads the address after the prefix.
     */
    static Map<String, Object> entry(String id, String url, String title) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("url", url);
        e.put("title", title);
        return e;
    }

    /** Logs in with the user centre, its menu, VIP service and the permission list switched on. */
    static GameHarness userCentre(boolean qualified) throws Exception {
        StubState server = StubServer.start();
        server.menu.put("menuEntry", Arrays.asList(entry("vip", "sdk:1004", "专属客服"), entry("terms", "sdk:1000", "服务条款"),
                entry("help", "web:" + HOME + "/help", "帮助")));
        server.vip.put("applicable", true);
        server.vip.put("qualified", qualified);
        // Difference is what an unqualified player still lacks; the first test waits for 30 to
        // appear in the VIP text.
        server.vip.put("difference", 30);
        server.vip.put("content", "QQ 10001");
        // Feature switches go to loggedIn as alternating key and value arguments.
        return loggedIn("isUserCenterFeature", 1, "jumpUrl", HOME, "webView", 1, "vipOpen", 1, "permissionDetail", 1);
    }

    /** Taps the user-centre tab with this title. */
    static void tab(View root, String title) {
        ((ViewGroup) withText(root, title).getParent()).findViewById(R.id.ll_bg).performClick();
        // The tab's clickable ll_bg is a sibling of its title under the same parent, so it is
        // found from there; idle then lets the new page attach.
        GameHarness.idle();
    }

    /**
     * Keeps looping after a match, so it returns the last visible fragment of the class in the
     * activity's fragment manager; hidden ones are skipped, and it returns null when none is
     * visible.
     */
    static <T extends Fragment> T page(GameHarness game, Class<T> cls) {
        T found = null;
        for (Fragment f : game.activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) found = cls.cast(f);
        }
        return found;
    }

    @Test
    public void theUserCentreOpensItsMenuPagesAndTellsTheGameOfARecharge() throws Exception {
        final GameHarness game = userCentre(false);
        // The camera is granted so that the permission list opened below has a camera entry to
        // show.
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An array, so that the anonymous callback can count into it.
        final int[] recharges = {0};
        Q1PlatformSDK.setClickCallback(new ClickCallback() {
            @Override
            public void onClickRecharge() {
                recharges[0]++;
            }
        });
        Q1PlatformSDK.showUserCenter();
        GameHarness.idle();
        WebView web = game.activity.findViewById(R.id.web_view);
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // The home page request carries the login session token in the q1-passport-session header.
        assertEquals(SdkManager.getLoginSession().getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("q1-passport-session"));

        View centre = game.activity.findViewById(android.R.id.content);
        tab(centre, "专属客服");
        // The VIP text arrives only after a server reply, so the test waits until tv_content
        // exists and shows the difference of 30.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return game.activity.findViewById(R.id.tv_content) != null
                    && ((android.widget.TextView) game.activity.findViewById(R.id.tv_content)).getText().toString().contains("30"); }
        });
        game.activity.findViewById(R.id.tv_click).performClick();
        // For a player who is not qualified, the button reports a recharge to the game exactly
        // once.
        assertEquals(1, recharges[0]);

        tab(centre, "服务条款");
        TermsServiceFragment terms = page(game, TermsServiceFragment.class);
        ListView agreements = (ListView) terms.getView().findViewById(R.id.list_view);
        // The last agreement in the terms list opens the permission list.
        shadowOf(agreements).performItemClick(agreements.getCount() - 1);
        GameHarness.idle();
        PermissionListFragment permissions = page(game, PermissionListFragment.class);
        ListView granted = (ListView) permissions.getView().findViewById(R.id.list_view);
        shadowOf(granted).performItemClick(0);
        GameHarness.idle();
        // The camera entry's description ends with the hint that it can be switched in the system
        // settings.
        assertTrue(withText(centre, "用于拍照").getText().toString().endsWith("可前往系统设置开启或关闭"));

        ((View) centre.findViewById(R.id.single_frame_layout).getParent().getParent()).performClick();
        GameHarness.idle();
        assertNull(game.activity.findViewById(R.id.single_frame_layout));
    }

    @Test
    public void qualifiedPlayersGetTheVipContactAndWebEntriesOpenInThePanel() throws Exception {
        final GameHarness game = userCentre(true);
        Q1PlatformSDK.showUserCenter();
        GameHarness.idle();
        View centre = game.activity.findViewById(android.R.id.content);
        tab(centre, "专属客服");
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return withText(game.activity.findViewById(R.id.tv_content), "QQ 10001") != null; }
        });
        game.activity.findViewById(R.id.tv_click).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // For a qualified player the same button copies the VIP contact to the clipboard instead
        // of reporting a recharge.
        assertEquals("QQ 10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tab(centre, "帮助");
        WebViewFragment help = page(game, WebViewFragment.class);
        // A web: entry loads its address inside the panel's own WebViewFragment.
        assertEquals(HOME + "/help", shadowOf((WebView) help.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        PopFragmentController.getInstance().closeAll();

        // The navigator's page uses a different view id, webview, yet sends the same session
        // header as the home page.
        SdkManager.getNavigator().showUserCenterWebView(HOME + "/page?x=1");
        GameHarness.idle();
        WebView page = (WebView) GameHarness.find(R.id.webview);
        assertEquals(HOME + "/page?x=1", shadowOf(page).getLastLoadedUrl());
        assertEquals(SdkManager.getLoginSession().getToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("q1-passport-session"));
    }

    @Test
    public void aVisitorUpgradedFromTheUserCentreMenuHasTheGameRefreshItsToken() throws Exception {
        StubServer.start().menu.put("menuEntry", Arrays.asList(entry("up", "sdk:1005", "游客升级")));
        // This game starts without logging in, so the visitor login below is the only one, and
        // accountUpgrade is switched on for the upgrade entry.
        GameHarness game = GameHarness.start("defaultLoginType", 0, "privacyCheck", 1, "accountUpgrade", 1, "jumpUrl", HOME);
        GameHarness.logInAsVisitor();
        game.awaitCall("onLoginCallback:code=0");
        Q1PlatformSDK.showUserCenter();
        GameHarness.idle();
        tab(game.activity.findViewById(android.R.id.content), "游客升级");
        GameHarness.click(R.id.ll_personality_upgrade);
        GameHarness.type(R.id.edit_username, "upgraded02");
        GameHarness.type(R.id.edit_password, "secret123");
        GameHarness.click(R.id.btn_confirm_bc_ur04);
        // The upgrade hands the game the new session token with code 0 through
        // onUpdateTokenCallback.
        assertEquals("onUpdateTokenCallback:" + SdkManager.getLoginSession().getToken() + ",0", game.awaitCall("onUpdateTokenCallback"));
        assertFalse(Q1PlatformSDK.isVisitor());
        // Splitting the call record on the callback name gives one more piece than it has
        // occurrences. One login gives two pieces and a count of 1, so the upgrade reported no
        // second login.
        assertEquals("the visitor's log-in only", 1, game.calls.toString().split("onLoginCallback").length - 1);
        PopFragmentController.getInstance().closeAll();
    }
}
