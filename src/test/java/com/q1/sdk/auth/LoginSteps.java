package com.q1.sdk.auth;

import android.app.Dialog;

import com.q1.sdk.GameHarness;
import com.q1.sdk.R;
import com.q1.sdk.ui.RegisterSuccessDialog;
import com.q1.sdk.widget.AccountEditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The log-in tests' steps: the app's strings, the focus, the register page, the count of API requests. */
final class LoginSteps {
    private LoginSteps() {
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The window of the dialog that holds the view gets the focus, as a device's window manager gives it. */
    static void focus(int id) {
        GameHarness.awaitView(id).getRootView().dispatchWindowFocusChanged(true);
        GameHarness.idle();
    }

    /** The account the register page offers, once the server's recommendation is in. */
    static String recommended() {
        final AccountEditText field = (AccountEditText) GameHarness.awaitView(R.id.edit_username);
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !field.getText().isEmpty();
            }
        });
        return field.getText();
    }

    /** The credentials screen of a registration that the SDK showed last, or null. */
    static Dialog credentials() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RegisterSuccessDialog) shown = d;
        }
        return shown;
    }

    /** The requests the SDK's API has had (reports left out). */
    static List<String> apiCalls(GameHarness game) {
        List<String> api = new ArrayList<>();
        for (String call : game.server.calls) {
            if (call.contains("/api/sdk/")) api.add(call);
        }
        return api;
    }
}
