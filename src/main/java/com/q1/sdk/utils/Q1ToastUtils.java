/*
 * Shows short messages to the user through the SDK's current Activity. The forms used are a
 * centered custom toast inflated from dialog_hint, a long system toast posted to the UI thread,
 * and WelcomeDialog popups. The dialog-based tips return silently when there is no Activity or it
 * is finishing. They differ only in the message and the two numbers passed to WelcomeDialog.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.q1.common.thread.bolts.Task;
import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.ui.WelcomeDialog;

import java.util.concurrent.Callable;

public class Q1ToastUtils {

    public static Toast ToastMessage(String message) {
        // Inflates the layout with the current Activity, so that Activity must be non-null. The
        // Toast itself is built on the Application context.
        View view = Q1Sdk.getInstance().getActivity().getLayoutInflater().inflate(R.layout.dialog_hint, null);
        TextView hintTv = (TextView) view.findViewById(R.id.tv_hint);
        hintTv.setText(message);
        Toast toast = new Toast(Q1Sdk.getInstance().getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
        return toast;
    }

    public static void showAddictionWelcomeTip(String msg) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Same guards as the other dialog tips, but passes 6000 where they pass 3000.
        WelcomeDialog welcomeDialog = new WelcomeDialog(msg, 6000, 0);
        welcomeDialog.show();
    }

    /**
     * Run on UI Thread
     * 显示初始化提示
     */
    public static void showInitText() {
        if (Q1Sdk.getInstance().getActivity() == null) {
            Log.d("showInitText", "Q1Sdk.sharedInstance().getActivity() is null");
            return;
        }
        // Task.call with UI_THREAD_EXECUTOR runs the toast on the main thread, so this can be
        // called from any thread. The Activity is looked up again inside the task.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Toast.makeText(Q1Sdk.getInstance().getActivity(), R.string.q1_init_tip, Toast.LENGTH_LONG).show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void showSaveImageTip(final String str) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        WelcomeDialog welcomeDialog = new WelcomeDialog(str, 3000, 0);
        welcomeDialog.show();
    }

    /**
     * 使用自定义Toast显示提示
     */
    public static void showTips(final String content) {
        // Null or empty content shows nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ToastMessage(content);
    }

    public static void showWelcomeTip(String msg) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        WelcomeDialog welcomeDialog = new WelcomeDialog(msg, 3000, 1);
        welcomeDialog.show();
    }
}
