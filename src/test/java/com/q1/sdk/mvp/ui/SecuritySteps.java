package com.q1.sdk.mvp.ui;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;

import java.util.concurrent.Callable;

/** The account-security tests' steps: a visitor's log-in, the captcha the stand-in sent. */
final class SecuritySteps {
    private SecuritySteps() {
    }

    /** Logs in as a visitor from the other-ways page (settings defaultLoginType 0, privacyCheck 1). */
    static void logInAsVisitor() {
        Q1PlatformSDK.login();
        GameHarness.agree(R.id.chk_agree_bc_lo97);
        GameHarness.click(R.id.ly_guest_login_bc_lo05);
    }

    /** Types the phone, asks for a captcha and types the one the stand-in sent. */
    static void enterCaptcha(GameHarness game, String mobile) {
        GameHarness.type(R.id.edit_phone, mobile);
        GameHarness.click(R.id.btn_request_code);
        GameHarness.type(R.id.edit_code, captcha(game, mobile));
    }

    /** Idles until the stand-in has sent a captcha to the phone; answers it. */
    static String captcha(final GameHarness game, final String mobile) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.server.captcha(mobile) != null;
            }
        });
        return game.server.captcha(mobile);
    }
}
