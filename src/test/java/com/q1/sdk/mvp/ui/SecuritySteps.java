package com.q1.sdk.mvp.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The account-security tests' steps: app settings, a log-in to start from, the SDK's tips. */
final class SecuritySteps {
    private static Map<String, Object> defaults;

    private SecuritySteps() {
    }

    /** Starts the game with these app settings (name, value, ...) over the stand-in's defaults. */
    static GameHarness start(Object... settings) throws Exception {
        StubState server = StubServer.start();
        if (defaults == null) defaults = new LinkedHashMap<>(server.config);
        server.calls.clear();
        server.config.clear();
        server.config.putAll(defaults);
        for (int i = 0; i < settings.length; i += 2) server.config.put((String) settings[i], settings[i + 1]);
        GameHarness game = GameHarness.start();
        // the session of the class's previous test ends
        Q1PlatformSDK.logout();
        return game;
    }

    /** Logs in on the account page with an account the server knows. */
    static void logIn(String account, String password) {
        Q1PlatformSDK.login();
        GameHarness.type(R.id.edit_username, account);
        GameHarness.type(R.id.edit_password, password);
        agree(R.id.chk_agree_bc_la97);
        GameHarness.click(R.id.btn_login_bc_la02);
    }

    /** Logs in as a visitor from the other-ways page (settings defaultLoginType 0, privacyCheck 1). */
    static void logInAsVisitor() {
        Q1PlatformSDK.login();
        agree(R.id.chk_agree_bc_lo97);
        GameHarness.click(R.id.ly_guest_login_bc_lo05);
    }

    /** Ticks the policy box of the page when it shows one that is not ticked. */
    static void agree(int box) {
        View view = GameHarness.awaitView(box);
        if (view.isShown() && !((CheckBox) view).isChecked()) GameHarness.click(box);
    }

    /** Idles until the game has had n callbacks with that prefix; answers the last. */
    static String await(final GameHarness game, final String prefix, final int n) {
        final String[] last = new String[1];
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int seen = 0;
                for (String call : game.calls) {
                    if (call.startsWith(prefix) && ++seen == n) last[0] = call;
                }
                return last[0] != null;
            }
        });
        return last[0];
    }

    /** The text of the SDK's latest tip toast, or null. */
    static String tip() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString();
    }

    /** Idles until the SDK's tip toast says that. */
    static void awaitTip(final String text) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(tip());
            }
        });
    }

    /** Idles until a text view of the dialogs says that. */
    static void awaitText(final int id, final String text) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = GameHarness.find(id);
                return view != null && text.equals(((TextView) view).getText().toString());
            }
        });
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
