package com.q1.sdk.mvp.ui;

import com.q1.sdk.GameHarness;
import com.q1.sdk.R;

import java.util.concurrent.Callable;

/** The account-security tests' steps: a visitor's log-in, the captcha the stand-in sent. */
final class SecuritySteps {
    private SecuritySteps() {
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
