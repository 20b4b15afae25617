package com.q1.sdk.mvp.ui;

import com.q1.sdk.GameHarness;
import com.q1.sdk.R;

import java.time.Year;
import java.util.concurrent.Callable;

/** The account-security tests' steps: a visitor's log-in, the captcha the stand-in sent, an ID number. */
public final class SecuritySteps {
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

    /** A valid 18-digit ID number of someone born on 1 January, that many years before this year. */
    public static String idCard(int age) {
        String id = "110101" + (Year.now().getValue() - age) + "0101123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return id + "10X98765432".charAt(sum % 11);
    }
}
