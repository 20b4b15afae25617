/*
 * Covers real-name authentication in two ways: the game calls authentication after a log-in, or
 * the "authentication" option makes the SDK ask for it during the log-in. The tests check the auth
 * and log-in callbacks, the real-name status before and after (0, then 2), the token the game
 * receives, and that a badly formed ID is caught before any request.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real-name authentication, opened by the game or asked for after log-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Test
    public void theGameOpensAuthentication() throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount("named01", "pass1234", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("named01", "pass1234");
        game.awaitCall("onLoginCallback");
        // Before authentication the status is 0; success below turns it into 2.
        assertEquals(0, Q1PlatformSDK.getRealNameStatus());

        Q1PlatformSDK.authentication();
        GameHarness.authenticate("张三", SecuritySteps.idCard(36));
        // The ID number built for age 36 comes back as age=36 in the result.
        assertEquals("onAuthCallback:AuthResult{result=0, message='ok', age=36}", game.awaitCall("onAuthCallback"));
        // A second log-in callback hands the game the refreshed session after authentication.
        game.awaitCall("onLoginCallback", 2);
        assertEquals(2, Q1PlatformSDK.getRealNameStatus());
        // the game gets the refreshed token, and no spinner stays over the game
        assertEquals(SdkManager.getLoginSession().getToken(), ((LoginResult) game.results.get(game.results.size() - 1)).getToken());
        // Running pending main-thread work first means a loading dialog that was dismissed has
        // gone before the check.
        GameHarness.idle();
        assertNull(GameHarness.shown(LoadingDialog.class));
    }

    @Test
    public void aMinorIsAskedAfterLogInAndAMalformedIdIsCaughtFirst() throws Exception {
        GameHarness game = GameHarness.start("authentication", 1);
        game.server.addAccount("named02", "pass1234", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("named02", "pass1234");
        // This ID number is refused with the format toast, and no request with "realname" in its
        // path reaches the server.
        GameHarness.authenticate("李四", "110101201001011230");
        GameHarness.awaitToast(game.activity.getString(R.string.q1_wrong_format_id_card));
        assertFalse(game.server.calls.toString().contains("realname"));

        // A valid ID for age 16 goes through; only after the auth callback does the log-in
        // callback complete, so the log-in waited for authentication.
        GameHarness.type(R.id.et_id_card, SecuritySteps.idCard(16));
        GameHarness.click(R.id.btn_authentication_confirm_bc_rn02);
        assertEquals("onAuthCallback:AuthResult{result=0, message='ok', age=16}", game.awaitCall("onAuthCallback"));
        assertEquals("onLoginCallback:code=0,user=named02", game.awaitCall("onLoginCallback"));
    }
}
