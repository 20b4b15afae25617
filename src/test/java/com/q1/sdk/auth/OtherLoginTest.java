package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.carrier.onekey.CarrierAuth;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.mvp.ui.PhoneLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Visitor, phone and captcha, and one-key log-in from the log-in pages. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {
    @Test
    public void visitorLogsInFromTheOtherWaysPage() throws Exception {
        GameHarness game = GameHarness.start("privacyCheck", 1);
        Q1PlatformSDK.login();
        GameHarness.click(R.id.iv_login_back);
        assertEquals(View.VISIBLE, GameHarness.find(R.id.ly_guest_login_bc_lo05).getVisibility());
        assertEquals(View.GONE, GameHarness.find(R.id.ly_third_login).getVisibility());

        GameHarness.click(R.id.ly_guest_login_bc_lo05);
        assertEquals(LoginSteps.string(R.string.q1_user_agreement), GameHarness.toast());
        GameHarness.click(R.id.chk_agree_bc_lo97);
        GameHarness.click(R.id.ly_guest_login_bc_lo05);

        String call = game.awaitCall("onLoginCallback");
        assertTrue(call, call.startsWith("onLoginCallback:code=0,user=guest"));
        assertTrue(Q1PlatformSDK.isVisitor());
    }

    @Test
    public void phoneLogsInWithTheCaptchaSent() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 1, "privacyCheck", 1);
        Q1PlatformSDK.login();
        LoginSteps.focus(R.id.edit_phone_number);
        GameHarness.type(R.id.edit_phone_number, "13800001111");
        GameHarness.click(R.id.btn_request_code);
        GameHarness.awaitToast(LoginSteps.string(R.string.q1_send_verification_success));
        assertTrue(GameHarness.text(R.id.btn_request_code).matches("\\d+S"));

        GameHarness.type(R.id.edit_code, game.server.captcha("13800001111"));
        GameHarness.click(R.id.chk_agree_bc_lp97);
        GameHarness.click(R.id.btn_login_bc_lp02);
        // a phone user has no password yet: the set-password step can be skipped on to the game
        GameHarness.click(R.id.tv_next_setpass_bc_sp03);
        assertEquals("onLoginCallback:code=0,user=13800001111", game.awaitCall("onLoginCallback"));
        // the next log-in offers the phone again
        Q1PlatformSDK.switchAccount();
        GameHarness.awaitText(R.id.edit_phone_number, "13800001111");
    }

    @Test
    public void captchaIsCountedDownAndChecked() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 1, "privacyCheck", 1);
        Q1PlatformSDK.login();
        LoginSteps.focus(R.id.edit_phone_number);
        GameHarness.type(R.id.edit_phone_number, "1380000");
        GameHarness.click(R.id.btn_request_code);
        assertEquals(LoginSteps.string(R.string.q1_phone_number_format_error), GameHarness.toast());
        assertNull(game.server.captcha("1380000"));

        GameHarness.type(R.id.edit_phone_number, "13800002222");
        GameHarness.click(R.id.btn_request_code);
        // the tip of the sent code, not the format error's before it
        GameHarness.awaitToast(LoginSteps.string(R.string.q1_send_verification_success));
        String sent = game.server.captcha("13800002222");
        assertFalse(GameHarness.find(R.id.btn_request_code).isClickable());
        // the button counts 60 s down before a new code can be asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(LoginSteps.string(R.string.q1_get_captcha), GameHarness.text(R.id.btn_request_code));

        GameHarness.type(R.id.edit_code, sent.equals("111111") ? "222222" : "111111");
        GameHarness.click(R.id.chk_agree_bc_lp97);
        GameHarness.click(R.id.btn_login_bc_lp02);
        assertEquals("onLoginCallback:code=1005,user=null", game.awaitCall("onLoginCallback"));
        assertEquals("wrong captcha", GameHarness.toast());
    }

    @Test
    public void oneKeyLogsInWithTheSimsPhoneAndFallsBackToThePhonePageWithoutOne() throws Exception {
        GameHarness game = GameHarness.start("defaultLoginType", 3, "oneKeyLogin", 1, "secondPhonePage", 1, "setPasswordMode", 1);
        Q1PlatformSDK.login();
        // the flow waits up to 2.2 s for the carrier's answer
        Dialog page = awaitNewPhonePage(null);
        // its link back to one-key shows only when a captcha's answer offers it
        assertFalse(GameHarness.find(R.id.tv_login_bc_lp04).isShown());

        try {
            // with a SIM the carrier vouches for its phone, and the log-in needs no page
            CarrierAuth.simPhone = "13800003333";
            Q1PlatformSDK.login();
            assertEquals("onLoginCallback:code=0,user=13800003333", game.awaitCall("onLoginCallback"));
            // a token the server refuses leaves the phone page, not the bare game
            CarrierAuth.simPhone = "12345";
            Q1PlatformSDK.switchAccount();
            assertEquals("onLoginCallback:code=1012,user=null", game.awaitCall("onLoginCallback", 2));
            page = awaitNewPhonePage(page);
            // the player can still leave the carrier's page for the phone page
            CarrierAuth.simPhone = "13800003333";
            CarrierAuth.refused = true;
            Q1PlatformSDK.switchAccount();
            awaitNewPhonePage(page);
            assertEquals(1, Collections.frequency(game.calls, "onLoginCallback:code=0,user=13800003333"));
        } finally {
            CarrierAuth.simPhone = null;
            CarrierAuth.refused = false;
        }
    }

    /** Idles until a phone log-in page other than that one shows; returns it. */
    private static Dialog awaitNewPhonePage(final Dialog before) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog page = GameHarness.shown(PhoneLoginDialog.class);
                return page != null && page != before;
            }
        });
        return GameHarness.shown(PhoneLoginDialog.class);
    }
}
