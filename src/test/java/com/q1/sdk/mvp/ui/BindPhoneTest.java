/*
 * Starts the game with bindPhone and bindPhoneThreshold set to 1, logs in an account without a
 * phone, and fills the bind-phone page that follows with a captcha. One test checks a successful
 * bind; the other checks that a number already held by another account is refused.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After log-in the SDK asks an account without a phone to bind one (security upgrade). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    /**
     * The account has no phone and no ID number, so the bind page appears after log-in; the game's
     * log-in callback waits until the bind is done.
     */
    private static void bind(GameHarness game, String account, String mobile) {
        game.server.addAccount(account, "pass1234", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn(account, "pass1234");
        SecuritySteps.enterCaptcha(game, mobile);
        GameHarness.click(R.id.btn_bind_bc_bp03);
    }

    @Test
    public void accountBindsAPhoneAfterLogIn() throws Exception {
        GameHarness game = GameHarness.start("bindPhone", 1, "bindPhoneThreshold", 1);
        bind(game, "phoneless1", "13600000001");
        assertEquals("onLoginCallback:code=0,user=phoneless1", game.awaitCall("onLoginCallback"));
        // After the bind, the session's user info reports a bound mobile.
        assertTrue(SdkManager.getLoginSession().getUserInfo().isBindMobile());
        // the log-in after the bind keeps the saved password: the next log-in page offers it
        Q1PlatformSDK.switchAccount();
        // switchAccount reopens the log-in page, and the test waits until the saved name has been
        // filled in.
        GameHarness.awaitText(R.id.edit_username, "phoneless1");
        assertEquals("pass1234", GameHarness.text(R.id.edit_password));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        GameHarness game = GameHarness.start("bindPhone", 1, "bindPhoneThreshold", 1);
        // phoneowner holds 13600000002 first, so binding that number to phoneless2 must fail.
        game.server.addAccount("phoneowner", "pass1234", "13600000002", null);
        bind(game, "phoneless2", "13600000002");
        GameHarness.awaitToast("this phone is bound to another account");
        // The bind page stays open and the game never gets a log-in callback.
        assertNotNull(GameHarness.find(R.id.btn_bind_bc_bp03));
        assertFalse(game.calls.toString().contains("onLoginCallback"));
    }
}
