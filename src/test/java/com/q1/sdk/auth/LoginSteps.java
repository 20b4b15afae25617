package com.q1.sdk.auth;

import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.helper.ConfigHelper;
import com.q1.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The log-in tests' steps: the server's app settings, the account page, what the SDK's toast said. */
final class LoginSteps {
    private static final Map<String, Object> changed = new HashMap<>();

    private LoginSteps() {
    }

    /** The user fills the account page in and taps its log-in button. */
    static void logIn(String account, String password) {
        GameHarness.type(R.id.edit_username, account);
        GameHarness.type(R.id.edit_password, password);
        GameHarness.click(R.id.btn_login_bc_la02);
    }

    /** Sets app settings on the stand-in server (name, value, ...) and has the SDK fetch them again. */
    static void config(Object... settings) {
        Map<String, Object> config = StubServer.state().config;
        for (int i = 0; i < settings.length; i += 2) {
            if (!changed.containsKey(settings[i])) changed.put((String) settings[i], config.get(settings[i]));
            config.put((String) settings[i], settings[i + 1]);
        }
        final boolean[] done = {false};
        ConfigHelper.fetchConfig(new InnerCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ConfigEntity data, String msg) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * After a test: the game logs out, which closes the SDK's dialogs (they are kept across the
     * tests of a class), and the settings config() changed are put back.
     */
    static void tearDown() {
        if (StubServer.state() == null) return;
        Q1PlatformSDK.logout();
        GameHarness.idle();
        for (Map.Entry<String, Object> e : changed.entrySet()) {
            if (e.getValue() == null) StubServer.state().config.remove(e.getKey());
            else StubServer.state().config.put(e.getKey(), e.getValue());
        }
        changed.clear();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The window of the dialog that holds the view gets the focus, as a device's window manager gives it. */
    static void focus(int id) {
        GameHarness.awaitView(id).getRootView().dispatchWindowFocusChanged(true);
        GameHarness.idle();
    }

    /** How many requests the SDK's API has had (reports left out). */
    static int apiCalls(GameHarness game) {
        int n = 0;
        for (String call : game.server.calls) {
            if (call.contains("/api/sdk/")) n++;
        }
        return n;
    }

    /** Idles until the SDK has shown a tip toast; returns the latest one's text. */
    static String awaitToast() {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        return toast();
    }

    /** The text of the SDK's latest tip toast, or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString();
    }
}
