package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** register() when the config's register mode is off (a class of its own: no account is saved yet). */
@RunWith(RobolectricTestRunner.class)
public class RegisterModeOffTest {
    @Test
    public void theRecommendedAccountIsRegisteredAndLoggedIn() throws Exception {
        GameHarness game = GameHarness.start("randomPassword", 1, "registerMode", 0);
        Q1PlatformSDK.register();
        String account = LoginSteps.recommended();
        GameHarness.click(R.id.btn_login_bc_la02);
        assertEquals("onLoginCallback:code=0,user=" + account, game.awaitCall("onLoginCallback"));
        assertNotNull(LoginSteps.credentials());
    }
}
