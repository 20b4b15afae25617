/*
 * Covers three password flows: changing it after log-in with the old password or a phone captcha,
 * resetting a forgotten one from the log-in page, and a visitor who has bound a phone setting a
 * first one. Every code is read from the server through SecuritySteps, so no test guesses a
 * captcha.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password from the game, resetting a forgotten one, setting a first one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Waits for the log-in callback before opening the change page, so a session exists when the
     * page asks for it.
     */
    private static GameHarness logIn(String account, String mobile) throws Exception {
        GameHarness game = GameHarness.start();
        game.server.addAccount(account, "pass1234", mobile, null);
        Q1PlatformSDK.login();
        GameHarness.logIn(account, "pass1234");
        game.awaitCall("onLoginCallback");
        Q1PlatformSDK.showChangeAccountPassword();
        return game;
    }

    @Test
    public void changeWithTheOldPassword() throws Exception {
        GameHarness game = logIn("changer1", "13500000001");
        // A wrong old password shows the tip and keeps the page open, so the same field is typed
        // again.
        GameHarness.click(R.id.btn_old_pwd_bc_sc02);
        GameHarness.type(R.id.edit_pass, "wrong999");
        GameHarness.click(R.id.btn_confirm_bc_up02);
        GameHarness.awaitText(R.id.tv_tip, "wrong password");

        GameHarness.type(R.id.edit_pass, "pass1234");
        GameHarness.click(R.id.btn_confirm_bc_up02);
        // A five-character password is refused with the q1_six_sixteen toast, and the
        // nine-character one is then accepted.
        GameHarness.type(R.id.edit_pass, "abc12");
        GameHarness.click(R.id.btn_commit_bc_st02);
        GameHarness.awaitToast(game.activity.getString(R.string.q1_six_sixteen));
        GameHarness.type(R.id.edit_pass, "newpass99");
        GameHarness.click(R.id.btn_commit_bc_st02);
        // The callback name is matched exactly as the SDK spells it.
        assertEquals("onChangPasswordLoginCallback:code=0,user=changer1", game.awaitCall("onChangPasswordLoginCallback"));
    }

    @Test
    public void changeWithTheCaptchaSentToThePhoneAfterAnExpiredOne() throws Exception {
        GameHarness game = logIn("changer2", "13500000002");
        newPasswordByCaptcha(game);
        // Expiring the codes after the captcha step but before the commit makes the commit fail.
        game.server.expireCaptchas();
        GameHarness.click(R.id.btn_commit_bc_st02);
        // back to the ways to change
        GameHarness.awaitView(R.id.btn_phone_pwd_bc_sc03);
        assertFalse(game.calls.toString().contains("onChangPasswordLoginCallback"));

        // A second pass gets a fresh captcha and this time completes the change.
        newPasswordByCaptcha(game);
        GameHarness.click(R.id.btn_commit_bc_st02);
        assertEquals("onChangPasswordLoginCallback:code=0,user=changer2", game.awaitCall("onChangPasswordLoginCallback"));
    }

    /**
     * The phone is fixed to the number changer2 is registered with, so this helper fits only that
     * account.
     */
    private static void newPasswordByCaptcha(GameHarness game) {
        GameHarness.click(R.id.btn_phone_pwd_bc_sc03);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000002"));
        GameHarness.click(R.id.btn_confirm_bc_pc03);
        GameHarness.type(R.id.edit_pass, "newpass99");
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLogInPage() throws Exception {
        GameHarness game = GameHarness.start("privacyCheck", 1);
        game.server.addAccount("forgot1", "pass1234", "13500000004", null);
        Q1PlatformSDK.login();
        GameHarness.type(R.id.edit_username, "forgot1");
        // privacyCheck is on in this start, so the box is ticked before the forgotten-password
        // link is used.
        GameHarness.agree(R.id.chk_agree_bc_la97);
        GameHarness.click(R.id.tv_forget_pass_bc_la03);
        GameHarness.click(R.id.btn_request_code);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000004"));
        // The verified captcha leads to a new-password page, and committing the new password logs
        // forgot1 in.
        GameHarness.click(R.id.btn_phone_login_bc_fv03);
        GameHarness.type(R.id.edit_pass, "newpass77");
        GameHarness.click(R.id.btn_commit_bc_fs02);
        assertEquals("onLoginCallback:code=0,user=forgot1", game.awaitCall("onLoginCallback"));
    }

    @Test
    public void aVisitorWhoBoundAPhoneSetsAPassword() throws Exception {
        // A visitor logs in, binds a phone through visitorUpgrade and then sets a password. The
        // second log-in callback carries the upgraded session, which is no longer a visitor and
        // has a password.
        GameHarness game = GameHarness.start("defaultLoginType", 0, "privacyCheck", 1);
        GameHarness.logInAsVisitor();
        game.awaitCall("onLoginCallback");
        Q1PlatformSDK.visitorUpgrade();
        SecuritySteps.enterCaptcha(game, "13500000005");
        GameHarness.click(R.id.btn_bind_bc_ur03);
        GameHarness.type(R.id.edit_pass, "newpass33");
        GameHarness.click(R.id.btn_commit_bc_sp02);
        game.awaitCall("onLoginCallback", 2);
        assertFalse(Q1PlatformSDK.isVisitor());
        assertTrue(SdkManager.getLoginSession().getUserInfo().isPassWord());
    }
}
