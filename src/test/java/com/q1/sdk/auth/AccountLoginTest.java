/*
 * Robolectric tests that drive the SDK's account-and-password log-in end to end through
 * GameHarness. GameHarness starts the game and a server that holds accounts. It records the game's
 * callbacks in game.calls, its results in game.results and the server's requests in
 * game.server.calls. Each test starts a fresh harness, opens the log-in page with
 * Q1PlatformSDK.login() and fills the form with GameHarness.logIn. It then waits on callback
 * strings, views, toasts and logged records. The cases cover a refused and an accepted password,
 * input checks that send no request, a post-login step before the game's callback, the history
 * list, and an expired session that is refreshed or cannot be.
 */
package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/** Account and password log-in, its checks and history, and the session's refresh. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @Test
    public void accountLogsInAndAWrongPasswordIsRefused() throws Exception {
        GameHarness game = GameHarness.start();
        // addAccount returns the server's id for the account; the result's getUserId and the
        // logged User field are checked against it below, not against the name.
        String id = game.server.addAccount("player05", "secret05", null, null);
        Q1PlatformSDK.login();
        // The wrong password is refused: the game hears code 1002 with no user, and the server's
        // message shows as a toast.
        GameHarness.logIn("player05", "secret99");
        assertEquals("onLoginCallback:code=1002,user=null", game.awaitCall("onLoginCallback"));
        assertEquals("wrong password", GameHarness.toast());

        // The longer prefix given to awaitCall skips the refused call above, which also starts
        // with onLoginCallback.
        GameHarness.logIn("player05", "secret05");
        assertEquals("onLoginCallback:code=0,user=player05", game.awaitCall("onLoginCallback:code=0"));
        // The newest entry of game.results belongs to the successful log-in just awaited.
        LoginResult result = (LoginResult) game.results.get(game.results.size() - 1);
        assertEquals(id, result.getUserId());
        // The session in SdkManager is logged in only after the accepted log-in.
        assertTrue(SdkManager.getLoginSession().isLoggedIn());
        // the log-in ends with the welcome banner, and is logged
        assertTrue(GameHarness.awaitView(R.id.tv_welcome).isShown());
        assertEquals(id, game.awaitLog("Action", "sdkLogin").get("User"));
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player06", "secret06", null, null);
        Q1PlatformSDK.login();
        // Waiting for the form and idling first lets any requests made while the page opens be
        // counted in the baseline below.
        GameHarness.awaitView(R.id.edit_username);
        GameHarness.idle();
        int requests = LoginSteps.apiCalls(game).size();
        // An empty password gets the enter-password tip, and the five-character one the format
        // error, both shown as toasts.
        GameHarness.logIn("player06", "");
        assertEquals(LoginSteps.string(R.string.q1_enter_pass), GameHarness.toast());
        GameHarness.logIn("player06", "12345");
        assertEquals(LoginSteps.string(R.string.q1_pass_format_err), GameHarness.toast());
        // An unchanged count of API requests proves that neither refused input reached the server.
        assertEquals(requests, LoginSteps.apiCalls(game).size());

        // the account is looked up when the field loses the focus
        GameHarness.awaitView(R.id.edit_username).requestFocus();
        ((PasswordEditText) GameHarness.find(R.id.edit_password)).getPasswordEt().requestFocus();
        // awaitText idles until the tip shows this string, so the lookup started by the focus
        // change has time to answer.
        GameHarness.awaitText(R.id.tv_tip, LoginSteps.string(R.string.q1_login_account_tip));
    }

    @Test
    public void postLoginChecksRunBeforeTheGameHearsOfIt() throws Exception {
        // The key/value pairs given to start set the SDK's config; these two turn on the
        // bind-phone step this test expects.
        GameHarness game = GameHarness.start("bindPhone", 1, "bindPhoneThreshold", 1);
        game.server.addAccount("player07", "secret07", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player07", "secret07");
        // the phone is not bound: the security upgrade is offered before the game hears of the log-in
        assertNotNull(GameHarness.awaitView(R.id.tv_next_time_bc_bp04));
        // No log-in callback has reached the game while the upgrade page is open.
        assertFalse(game.calls.toString().contains("onLoginCallback"));
        // skipping it ("next time") goes on to the game
        GameHarness.click(R.id.tv_next_time_bc_bp04);
        // Only after the skip does the game hear of the log-in, and the session is then logged in.
        assertEquals("onLoginCallback:code=0,user=player07", game.awaitCall("onLoginCallback"));
        assertTrue(SdkManager.getLoginSession().isLoggedIn());
    }

    @Test
    public void historyListPicksAndDeletesAccounts() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player01", "secret01", null, null);
        game.server.addAccount("player02", "secret02", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player01", "secret01");
        game.awaitCall("onLoginCallback:code=0,user=player01");
        // Logging in both accounts in turn, with a switch between them, puts both in the history
        // the list shows.
        Q1PlatformSDK.switchAccount();
        GameHarness.logIn("player02", "secret02");
        game.awaitCall("onLoginCallback:code=0,user=player02");
        Q1PlatformSDK.switchAccount();
        AccountEditText account = (AccountEditText) GameHarness.awaitView(R.id.edit_username);
        // The check box of the account field opens the history popup; idle lets it show before the
        // latest popup is read.
        account.getCheckBox().performClick();
        GameHarness.idle();
        // Robolectric's shadow of the application gives the most recently shown popup window,
        // which is the history list here.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listview);
        View row = row(list, "player01");
        row.performClick();
        // Picking a row fills both fields, the password taken from the saved history.
        assertEquals("player01", account.getText());
        assertEquals("secret01", ((PasswordEditText) GameHarness.find(R.id.edit_password)).getText());

        account.getCheckBox().performClick();
        ((ViewGroup) row(list, "player01")).getChildAt(1).performClick();
        assertEquals(LoginSteps.string(R.string.q1_account_deleted_successfully), GameHarness.toast());
        // The row is gone from the adapter, and the loop below checks that the account manager's
        // sorted list no longer holds the account either.
        assertNull(row(list, "player01"));
        for (AccountInfo.Account a : SdkManager.getAccountManager().getSortedAccountList()) {
            assertFalse("player01".equals(a.getUsername()));
        }
    }

    /**
     * Walks the adapter position by position, passing the last view back as the recycled one, and
     * returns the first row whose first child shows the name; it returns null when none matches or
     * the adapter is empty.
     */
    private static View row(ListView list, String name) {
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // a recycled row takes the account of its new position
            row = list.getAdapter().getView(i, row, list);
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void anExpiredSessionIsRefreshedAndTheRequestReplayed() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player09", "secret09", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player09", "secret09");
        game.awaitCall("onLoginCallback");
        // The token from before the expiry, compared with the session's token after the refresh.
        String token = SdkManager.getLoginSession().getToken();
        game.server.expireAccessTokens();
        // Clearing the recorded requests makes the expected sequence start at the first API call.
        game.server.calls.clear();

        Q1PlatformSDK.authentication();
        GameHarness.authenticate("张三", "110101199001011237");
        assertTrue(game.awaitCall("onAuthCallback").startsWith("onAuthCallback:AuthResult{result=0"));
        // The first real-name request fails on the expired token, the token is refreshed, and the
        // same request is sent again; subList(0, 3) checks that order only.
        assertEquals(Arrays.asList("POST /api/sdk/v2/profile/bind/realname", "POST /api/sdk/v2/tokens/action/refresh",
                "POST /api/sdk/v2/profile/bind/realname"), LoginSteps.apiCalls(game).subList(0, 3));
        // The refresh stored a new token in the session.
        assertFalse(token.equals(SdkManager.getLoginSession().getToken()));
    }

    @Test
    public void aSessionThatCannotBeRefreshedLeadsBackToTheLogInPage() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("player10", "secret10", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("player10", "secret10");
        game.awaitCall("onLoginCallback");
        // With the sessions ended, the refresh fails too, unlike the expiry above.
        game.server.endSessions();

        Q1PlatformSDK.authentication();
        GameHarness.authenticate("张三", "110101199001011237");
        // The SDK goes back to the log-in page and gives no authentication callback.
        assertTrue(GameHarness.awaitView(R.id.edit_username).isShown());
        assertFalse(game.calls.toString().contains("onAuthCallback"));
        // the session ended as a logout ends it; a new log-in reaches the game
        assertFalse(SdkManager.getLoginSession().isLoggedIn());
        GameHarness.logIn("player10", "secret10");
        // awaitCall is given 2 because the first log-in's callback is still in game.calls; it
        // waits for the second one.
        assertEquals("onLoginCallback:code=0,user=player10", game.awaitCall("onLoginCallback", 2));
    }
}
