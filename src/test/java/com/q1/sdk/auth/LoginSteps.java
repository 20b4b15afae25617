package com.q1.sdk.auth;

import com.q1.sdk.GameHarness;

import org.robolectric.RuntimeEnvironment;

/** The log-in tests' steps: the app's strings, the focus, the count of API requests. */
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

    /** How many requests the SDK's API has had (reports left out). */
    static int apiCalls(GameHarness game) {
        int n = 0;
        for (String call : game.server.calls) {
            if (call.contains("/api/sdk/")) n++;
        }
        return n;
    }
}
