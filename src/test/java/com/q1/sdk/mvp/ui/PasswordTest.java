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

/** J16: changing the password from the game, resetting a forgotten one, setting a first one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private static GameHarness logIn(String account, String mobile) throws Exception {
        GameHarness game = SecuritySteps.start();
        game.server.addAccount(account, "pass1234", mobile, null);
        SecuritySteps.logIn(account, "pass1234");
        SecuritySteps.await(game, "onLoginCallback", 1);
        Q1PlatformSDK.showChangeAccountPassword();
        return game;
    }

    @Test
    public void changeWithTheOldPassword() throws Exception {
        GameHarness game = logIn("changer1", "13500000001");
        GameHarness.click(R.id.btn_old_pwd_bc_sc02);
        GameHarness.type(R.id.edit_pass, "wrong999");
        GameHarness.click(R.id.btn_confirm_bc_up02);
        SecuritySteps.awaitText(R.id.tv_tip, "wrong password");

        GameHarness.type(R.id.edit_pass, "pass1234");
        GameHarness.click(R.id.btn_confirm_bc_up02);
        GameHarness.type(R.id.edit_pass, "newpass99");
        GameHarness.click(R.id.btn_commit_bc_st02);
        assertEquals("onChangPasswordLoginCallback:code=0,user=changer1",
                SecuritySteps.await(game, "onChangPasswordLoginCallback", 1));
    }

    @Test
    public void changeWithTheCaptchaSentToThePhone() throws Exception {
        GameHarness game = logIn("changer2", "13500000002");
        GameHarness.click(R.id.btn_phone_pwd_bc_sc03);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000002"));
        GameHarness.click(R.id.btn_confirm_bc_pc03);
        GameHarness.type(R.id.edit_pass, "newpass99");
        GameHarness.click(R.id.btn_commit_bc_st02);
        assertEquals("onChangPasswordLoginCallback:code=0,user=changer2",
                SecuritySteps.await(game, "onChangPasswordLoginCallback", 1));
    }

    @Test
    public void anExpiredCaptchaLeadsBackToTheWaysToChange() throws Exception {
        GameHarness game = logIn("changer3", "13500000003");
        GameHarness.click(R.id.btn_phone_pwd_bc_sc03);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000003"));
        GameHarness.click(R.id.btn_confirm_bc_pc03);
        GameHarness.type(R.id.edit_pass, "newpass99");
        game.server.expireCaptchas();
        GameHarness.click(R.id.btn_commit_bc_st02);
        GameHarness.awaitView(R.id.btn_phone_pwd_bc_sc03);
        assertFalse(game.calls.toString().contains("onChangPasswordLoginCallback"));
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLogInPage() throws Exception {
        GameHarness game = SecuritySteps.start("privacyCheck", 1);
        game.server.addAccount("forgot1", "pass1234", "13500000004", null);
        Q1PlatformSDK.login();
        GameHarness.type(R.id.edit_username, "forgot1");
        SecuritySteps.agree(R.id.chk_agree_bc_la97);
        GameHarness.click(R.id.tv_forget_pass_bc_la03);
        GameHarness.click(R.id.btn_request_code);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000004"));
        GameHarness.click(R.id.btn_phone_login_bc_fv03);
        GameHarness.type(R.id.edit_pass, "newpass77");
        GameHarness.click(R.id.btn_commit_bc_fs02);
        assertEquals("onLoginCallback:code=0,user=forgot1", SecuritySteps.await(game, "onLoginCallback", 1));
    }

    @Test
    public void aVisitorWhoBoundAPhoneSetsAPassword() throws Exception {
        GameHarness game = SecuritySteps.start("defaultLoginType", 0, "privacyCheck", 1);
        SecuritySteps.logInAsVisitor();
        SecuritySteps.await(game, "onLoginCallback", 1);
        Q1PlatformSDK.visitorUpgrade();
        GameHarness.type(R.id.edit_phone, "13500000005");
        GameHarness.click(R.id.btn_request_code);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13500000005"));
        GameHarness.click(R.id.btn_bind_bc_ur03);
        GameHarness.type(R.id.edit_pass, "newpass33");
        GameHarness.click(R.id.btn_commit_bc_sp02);
        SecuritySteps.await(game, "onLoginCallback", 2);
        assertFalse(Q1PlatformSDK.isVisitor());
        assertTrue(SdkManager.getLoginSession().getUserInfo().isPassWord());
    }
}
