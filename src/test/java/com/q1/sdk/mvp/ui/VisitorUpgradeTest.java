/*
 * A visitor either upgrades to a new account of its own or binds its session to an existing
 * account, by that account's password or by a captcha sent to its phone. Every start turns the
 * visitor log-in on as the default and sets the options that each flow needs. Log-in callbacks are
 * counted across the test, so each result is awaited by its order.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A visitor upgrades to an account of its own, or binds its session to an account that exists. */
@RunWith(RobolectricTestRunner.class)
public class VisitorUpgradeTest {
    @Test
    public void visitorUpgradesToAnAccountOfItsOwn() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 0, "privacyCheck", 1, "accountUpgrade", 1,
                "setPasswordMode", 1);
        // taken01 exists from the start, so upgrading to that name is refused later on.
        game.server.addAccount("taken01", "pass1234", null, null);
        GameHarness.logInAsVisitor();
        game.awaitCall("onLoginCallback");
        assertTrue(Q1PlatformSDK.isVisitor());

        Q1PlatformSDK.visitorUpgrade();
        GameHarness.click(R.id.ll_personality_upgrade);
        // an eleven-digit name is looked up as typed when the field loses the focus: the server's
        // answer that it exists is shown
        game.server.addAccount("13900000009", "pass1234", null, null);
        GameHarness.type(R.id.edit_username, "13900000009");
        ((LineEditText) GameHarness.find(R.id.edit_username)).getEditText().requestFocus();
        ((PasswordEditText) GameHarness.find(R.id.edit_password)).getPasswordEt().requestFocus();
        GameHarness.awaitToast("ok");

        // Upgrading to a name that already exists gives the second log-in callback with code 1003
        // and no user, and the session stays a visitor.
        GameHarness.type(R.id.edit_username, "taken01");
        GameHarness.type(R.id.edit_password, "secret123");
        GameHarness.click(R.id.btn_confirm_bc_ur04);
        assertEquals("onLoginCallback:code=1003,user=null", game.awaitCall("onLoginCallback", 2));
        assertEquals("account already exists", GameHarness.toast());
        assertTrue(Q1PlatformSDK.isVisitor());

        // A free name succeeds as the third log-in callback, and the session is no longer a
        // visitor.
        GameHarness.type(R.id.edit_username, "upgraded01");
        GameHarness.type(R.id.edit_password, "secret123");
        GameHarness.click(R.id.btn_confirm_bc_ur04);
        assertEquals("onLoginCallback:code=0,user=upgraded01", game.awaitCall("onLoginCallback", 3));
        assertFalse(Q1PlatformSDK.isVisitor());
    }

    @Test
    public void visitorBindsAnAccountByItsPassword() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 0, "privacyCheck", 1, "visitorLoginHint", 1);
        game.server.addAccount("owner01", "pass1234", null, null);
        GameHarness.logInAsVisitor();
        // visitorLoginHint makes the binding button appear after the visitor log-in.
        GameHarness.click(R.id.btn_binding_account_bc_tu02);
        GameHarness.type(R.id.et_account, "nobody99");
        // An account that does not exist gives the not-exist tip and keeps the page open.
        GameHarness.click(R.id.btn_binding_bc_ua02);
        GameHarness.awaitText(R.id.tv_tip, game.activity.getString(R.string.q1_bind_account_not_exist));

        GameHarness.type(R.id.et_account, "owner01");
        GameHarness.click(R.id.btn_binding_bc_ua02);
        // For an account without a phone, binding asks for its password; success sends the binding
        // callback first, then a log-in callback as owner01.
        GameHarness.type(R.id.edit_pass, "pass1234");
        GameHarness.click(R.id.btn_bind);
        assertEquals("onBindingCallback:BindingResult{result=0, message='ok'}", game.awaitCall("onBindingCallback"));
        assertEquals("onLoginCallback:code=0,user=owner01", game.awaitCall("onLoginCallback"));
        assertFalse(Q1PlatformSDK.isVisitor());

        // the device's next visitor may not bind the account again
        Q1PlatformSDK.logout();
        // A new visitor session on the same device is offered the replace tip for owner01 instead
        // of a bind.
        GameHarness.logInAsVisitor();
        GameHarness.click(R.id.btn_binding_account_bc_tu02);
        GameHarness.type(R.id.et_account, "owner01");
        GameHarness.click(R.id.btn_binding_bc_ua02);
        GameHarness.awaitText(R.id.tv_tip, game.activity.getString(R.string.q1_bind_account_replace));
    }

    @Test
    public void visitorBindsAnAccountByTheCaptchaSentToItsPhone() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 0, "privacyCheck", 1, "visitorLoginHint", 1);
        game.server.addAccount("owner02", "pass1234", "13900000002", null);
        GameHarness.logInAsVisitor();
        GameHarness.click(R.id.btn_binding_account_bc_tu02);
        GameHarness.type(R.id.et_account, "owner02");
        GameHarness.click(R.id.btn_binding_bc_ua02);
        // owner02 has a phone, and the bind opens a captcha page instead of the password page seen
        // for owner01.
        GameHarness.awaitView(R.id.btn_phone_binder_bc_uc03);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13900000002"));
        GameHarness.click(R.id.btn_phone_binder_bc_uc03);
        assertEquals("onBindingCallback:BindingResult{result=0, message='ok'}", game.awaitCall("onBindingCallback"));
        assertEquals("onLoginCallback:code=0,user=owner02", game.awaitCall("onLoginCallback"));
    }
}
