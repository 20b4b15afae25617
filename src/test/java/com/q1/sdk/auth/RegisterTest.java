package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** register(): the random account the server recommends, registered and logged in with one tap. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void randomAccountIsRegisteredShownAndLoggedIn() throws Exception {
        GameHarness game = GameHarness.start("randomPassword", 1);
        Q1PlatformSDK.register();
        String account = LoginSteps.recommended();
        String password = ((PasswordEditText) GameHarness.find(R.id.edit_password)).getText();
        GameHarness.click(R.id.btn_login_bc_la02);

        assertEquals("onLoginCallback:code=0,user=" + account, game.awaitCall("onLoginCallback"));
        assertTrue(((LoginResult) game.results.get(0)).isNewUser());
        // the credentials were shown, and their screenshot saved to the gallery
        GameHarness.awaitToast(LoginSteps.string(R.string.q1_save_image));
        Dialog shown = LoginSteps.credentials();
        assertEquals(LoginSteps.string(R.string.q1_register_account) + account, ((TextView) shown.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(LoginSteps.string(R.string.q1_register_pass) + password, ((TextView) shown.findViewById(R.id.tv_pass)).getText().toString());
        // the log-in was completed before the credentials showed: the screen closes and tells the game nothing more
        GameHarness.idle();
        assertFalse(shown.isShowing());
        assertEquals(1, game.calls.toString().split("onLoginCallback").length - 1);
    }
}
