package com.q1.sdk.auth;

import com.q1.sdk.GameHarness;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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

    /** The requests the SDK's API has had (reports left out). */
    static List<String> apiCalls(GameHarness game) {
        List<String> api = new ArrayList<>();
        for (String call : game.server.calls) {
            if (call.contains("/api/sdk/")) api.add(call);
        }
        return api;
    }
}
