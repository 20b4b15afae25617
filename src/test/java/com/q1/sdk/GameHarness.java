package com.q1.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UploadEntity;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game's part in tests: an Activity that starts the SDK through Q1PlatformSDK (environment 4,
 * the in-process stand-in server) with a Q1Callback that records every result, and the user's
 * part on the SDK's dialogs. Surefire runs each test class in a fresh JVM.
 */
public final class GameHarness implements Q1Callback {
    public final Activity activity;
    public final StubState server;
    /** Every callback the game received, in order: "name" or "name:result". */
    public final List<String> calls = new ArrayList<>();
    /** The result objects the game received (LoginResult, PaymentResult, ...), in order. */
    public final List<Object> results = new ArrayList<>();

    private GameHarness() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(this);
        Q1PlatformSDK.init(activity, config);
        Q1PlatformSDK.setMainActivity(activity, this);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.contains("onGetConfigCallback");
            }
        });
    }

    /** Starts the SDK as a game does, and waits for the app-setting config. */
    public static GameHarness start() throws Exception {
        return new GameHarness();
    }

    /** Runs what the main looper has, and lets the HTTP threads answer. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out; showing: " + screen());
                idle();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the game has received a callback whose record starts with the prefix; returns it. */
    public String awaitCall(final String prefix) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(prefix) != null;
            }
        });
        return find(prefix);
    }

    private String find(String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) return call;
        }
        return null;
    }

    /** The dialog the SDK shows on top. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view with that id in the topmost showing dialog that holds one, or null. */
    public static View find(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** Idles until a showing dialog holds a view with that id; returns the view. */
    public static View awaitView(final int id) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(id) != null;
            }
        });
        return find(id);
    }

    /** Taps a view of the dialogs, as a user would (past the SDK's double-tap guard). */
    public static void click(int id) {
        View view = awaitView(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /** Types into a field of the dialogs (a plain EditText or one of the SDK's input widgets). */
    public static void type(int id, String text) {
        ((EditText) input(awaitView(id))).setText(text);
        idle();
    }

    /** The text of a TextView or input widget of the dialogs. */
    public static String text(int id) {
        return ((TextView) input(awaitView(id))).getText().toString();
    }

    private static View input(View view) {
        if (view instanceof LineEditText) return ((LineEditText) view).getEditText();
        if (view instanceof PasswordEditText) return ((PasswordEditText) view).getPasswordEt();
        if (view instanceof AccountEditText) return ((AccountEditText) view).getAccountEt();
        return view;
    }

    /** What the shown dialogs hold (class, ids, texts): for a failing test's message. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            out.append(d.getClass().getSimpleName()).append(':');
            describe(d.getWindow().getDecorView(), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() > 0 && v.getResources() != null) {
            try {
                out.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" '").append(((TextView) v).getText()).append('\'');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void record(String name, Object result) {
        calls.add(result == null ? name : name + ":" + result);
        if (result != null) results.add(result);
    }

    @Override
    public void onLoginCallback(LoginResult result) {
        record("onLoginCallback", "code=" + result.getCode() + ",user=" + result.getUserName());
        results.add(result);
    }

    @Override
    public void onBindingCallback(BindingResult result) {
        record("onBindingCallback", result);
    }

    @Override
    public void onChangPasswordLoginCallback(LoginResult result) {
        record("onChangPasswordLoginCallback", "code=" + result.getCode() + ",user=" + result.getUserName());
        results.add(result);
    }

    @Override
    public void onAgreePriCallback(boolean optIn) {
        record("onAgreePriCallback", optIn);
    }

    @Override
    public void onUpLoadImageResult(int resultCode, String resultMsg, UploadEntity.ResultEntity resultEntity) {
        record("onUpLoadImageResult", resultCode + "," + resultMsg);
    }

    @Override
    public void onGetConfigCallback() {
        record("onGetConfigCallback", null);
    }

    @Override
    public void onSwitchAccountCallback() {
        record("onSwitchAccountCallback", null);
    }

    @Override
    public void onUpdateTokenCallback(String status, int code) {
        record("onUpdateTokenCallback", status + "," + code);
    }

    @Override
    public void onAuthCallback(AuthResult result) {
        record("onAuthCallback", result);
    }

    @Override
    public void onPaymentCallback(PaymentResult result) {
        record("onPaymentCallback", result);
    }
}
