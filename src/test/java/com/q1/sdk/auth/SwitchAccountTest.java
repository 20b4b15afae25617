/*
 * Tests switching account and logging out through Q1PlatformSDK, judged by the session in
 * SdkManager, the pages shown and the game's callbacks that GameHarness records. In the first test
 * switchAccount tells the game with onSwitchAccountCallback, ends the session and reopens the
 * log-in page. Logging in again and then calling logout leaves no session and no page. In the
 * second test the config changes after the first log-in, so the minor's log-in ends with a banner
 * whose link opens the account list. Picking an account there switches back to it after a
 * real-name prompt is put off, and the switch callback comes first.
 */
package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.ui.SecuritySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching account (the game's call, the welcome banner's link and its list) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    @Test
    public void switchAccountAndLogoutEndTheSession() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player08", "secret08", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player08", "secret08");
        game.awaitCall("onLoginCallback");
        Q1PlatformSDK.switchAccount();
        // The prefix "onSwitch" matches the switch callback.
        assertEquals("onSwitchAccountCallback", game.awaitCall("onSwitch"));
        // The switch ends the session before any new log-in.
        assertFalse(SdkManager.getLoginSession().isLoggedIn());
        assertTrue(GameHarness.awaitView(R.id.edit_username).isShown());

        // With the calls cleared, the next awaited callback belongs to the log-in below. The
        // button is clicked without typing, so the form must already hold an account that logs in.
        game.calls.clear();
        GameHarness.click(R.id.btn_login_bc_la02);
        game.awaitCall("onLoginCallback:code=0");
        Q1PlatformSDK.logout();
        GameHarness.idle();
        assertFalse(SdkManager.getLoginSession().isLoggedIn());
        // After logout no log-in page is left open.
        assertNull(GameHarness.find(R.id.edit_username));
    }

    @Test
    public void welcomeBannerSwitchesToAnAccountOfTheList() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player11", "secret11", null, null);
        game.server.addAccount("kid11", "secret12", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player11", "secret11");
        game.awaitCall("onLoginCallback");
        // a minor's log-in ends with the play-time welcome banner, which offers the switch
        game.config("authentication", 1, "addiction", 1, "switchAccount", 1);
        Q1PlatformSDK.switchAccount();
        GameHarness.logIn("kid11", "secret12");
        GameHarness.authenticate("张小", SecuritySteps.idCard(11));
        game.awaitCall("onLoginCallback:code=0,user=kid11");
        // Clearing the calls makes calls.get(0) below the first callback after the banner's link.
        game.calls.clear();
        GameHarness.click(R.id.tv_welcome_login);

        ListView list = (ListView) GameHarness.awaitView(R.id.listview_account);
        assertFalse(GameHarness.find(R.id.iv_login_logo).isShown());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The match is by suffix, so only the end of the shown name must be player11.
            if (((TextView) row.findViewById(R.id.tv_account_name)).getText().toString().endsWith("player11")) {
                row.findViewById(R.id.tv_sw_login).performClick();
            }
        }
        // player11 has no real name yet: the post-login check asks, the user puts it off and its page closes
        GameHarness.click(R.id.tv_authentication_cancel_bc_rn03);
        assertEquals("onLoginCallback:code=0,user=player11", game.awaitCall("onLoginCallback"));
        assertNull(GameHarness.find(R.id.tv_authentication_cancel_bc_rn03));
        // The game hears of the switch before it hears of the new log-in.
        assertEquals("onSwitchAccountCallback", game.calls.get(0));
    }
}
