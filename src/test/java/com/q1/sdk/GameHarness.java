package com.q1.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UploadEntity;
import com.q1.sdk.helper.ConfigHelper;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part in tests: an Activity that starts the SDK through Q1PlatformSDK (environment 4,
 * the in-process stand-in server) with a Q1Callback that records every result, and the user's
 * part on the SDK's dialogs. Surefire runs each test class in a fresh JVM.
 */
public final class GameHarness implements Q1Callback {
    public final Activity activity;
    public final StubState server;
    /** Every callback the game received, in order: "name" or "name:result". */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The result objects the game received (LoginResult, PaymentResult, ...), in order. */
    public final List<Object> results = new ArrayList<>();
    private static Map<String, Object> defaults;

    private GameHarness() throws Exception {
        server = StubServer.state();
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

    /**
     * Starts the SDK as a game does, with these app settings (name, value, ...) over the stand-in's
     * defaults, and waits for the config. The SDK's singletons outlive a test: the session of the
     * class's test before ends, and with it its dialogs.
     */
    public static GameHarness start(Object... settings) throws Exception {
        StubState server = StubServer.start();
        if (defaults == null) defaults = new LinkedHashMap<>(server.config);
        server.calls.clear();
        server.appLogs.clear();
        server.config.clear();
        server.config.putAll(defaults);
        for (int i = 0; i < settings.length; i += 2) server.config.put((String) settings[i], settings[i + 1]);
        GameHarness game = new GameHarness();
        Q1PlatformSDK.logout();
        return game;
    }

    /** Changes app settings (name, value, ...) on the stand-in and has the SDK fetch them again. */
    public void config(Object... settings) {
        for (int i = 0; i < settings.length; i += 2) server.config.put((String) settings[i], settings[i + 1]);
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
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** The meta-data of the game's manifest (app ids of the outside SDKs, ...). */
    public static Bundle manifestMeta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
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

    /** Idles until the condition holds; fails after 30 s (a slow machine's HTTP answers included). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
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
    public String awaitCall(String prefix) {
        return awaitCall(prefix, 1);
    }

    /** Idles until the game has received n callbacks whose records start with the prefix; returns the nth. */
    public String awaitCall(final String prefix, final int n) {
        final String[] nth = new String[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int seen = 0;
                for (String call : calls) {
                    if (call.startsWith(prefix) && ++seen == n) nth[0] = call;
                }
                return nth[0] != null;
            }
        });
        return nth[0];
    }

    /** Idles until the stand-in's log collector has a report whose key holds the value; returns the latest. */
    public Map<String, Object> awaitLog(final String key, final Object value) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log(key, value) != null;
            }
        });
        return log(key, value);
    }

    private Map<String, Object> log(String key, Object value) {
        Map<String, Object> found = null;
        for (Map<String, Object> log : server.appLogs) {
            if (value.equals(log.get(key))) found = log;
        }
        return found;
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

    /** The user fills the account page in, ticks its policy box where one shows, and taps log-in. */
    public static void logIn(String account, String password) {
        type(R.id.edit_username, account);
        type(R.id.edit_password, password);
        agree(R.id.chk_agree_bc_la97);
        click(R.id.btn_login_bc_la02);
    }

    /** The user logs in as a visitor from the other-ways page (settings defaultLoginType 0, privacyCheck 1). */
    public static void logInAsVisitor() {
        Q1PlatformSDK.login();
        agree(R.id.chk_agree_bc_lo97);
        click(R.id.ly_guest_login_bc_lo05);
    }

    /** The user fills the real-name page in and confirms. */
    public static void authenticate(String name, String idCard) {
        type(R.id.et_real_name, name);
        type(R.id.et_id_card, idCard);
        click(R.id.btn_authentication_confirm_bc_rn02);
    }

    /** The latest showing dialog of that class, or null. */
    public static <T extends Dialog> T shown(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && cls.isInstance(d)) found = cls.cast(d);
        }
        return found;
    }

    /** Ticks the policy box of the page when it shows one that is not ticked. */
    public static void agree(int box) {
        View view = awaitView(box);
        if (view.isShown() && !((CheckBox) view).isChecked()) click(box);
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

    /** Idles until a text view of the dialogs says that. */
    public static void awaitText(final int id, final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = find(id);
                return view != null && text.equals(((TextView) input(view)).getText().toString());
            }
        });
    }

    /** The text of the SDK's latest tip toast, or null. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString();
    }

    /** Idles until the SDK's latest tip toast says that. */
    public static void awaitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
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
        calls.add("onLoginCallback:code=" + result.getCode() + ",user=" + result.getUserName());
        results.add(result);
    }

    @Override
    public void onBindingCallback(BindingResult result) {
        record("onBindingCallback", result);
    }

    @Override
    public void onChangPasswordLoginCallback(LoginResult result) {
        calls.add("onChangPasswordLoginCallback:code=" + result.getCode() + ",user=" + result.getUserName());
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
