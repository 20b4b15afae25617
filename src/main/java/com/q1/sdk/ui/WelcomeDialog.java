/*
 * Shows a non-focusable welcome banner near the top of the game's activity with tips for the given
 * account, and closes it on its own after a delay. The constructor builds the content at once.
 * show() queues a dismiss message on a handler before the dialog appears, and dismiss() clears
 * pending messages once the dialog closes. Tapping the tips only closes the banner. The
 * switch-account button appears only when the login config allows it; tapping it closes the
 * banner, then starts either the login flow or the account-switch dialog depending on how many
 * history accounts exist.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StatusBarUtil;
import com.q1.sdk.widget.BcShortButtonView;
import com.q1.sdk.widget.TipsTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class WelcomeDialog extends Dialog {
    private static final int MSG_DISMISS = 10;
    /**
     * Delay in milliseconds before the auto-dismiss message fires. It is static, so each new
     * dialog's duration also becomes the delay for any instance whose show() runs later.
     */
    private static int displayDuration = 3000;
    private final String accountName;

    /**
     * Holds the dialog only weakly, so a pending auto-dismiss message does not keep a closed
     * dialog reachable.
     */
    private final DismissHandler handler = new DismissHandler(this);
    private int tipType;

    public WelcomeDialog(String accountName, int duration, int tipType) {
        super(Q1Sdk.getInstance().getActivity(), R.style.WelcomeDialogTheme);
        displayDuration = duration;
        this.accountName = accountName;
        this.tipType = tipType;
        initContent();
    }

    /**
     * With no list, or with zero or one remembered account, there is nothing to pick from, so the
     * switch callback fires and the full login flow starts; two or more accounts open the picker
     * instead. Example: a list of size 1 takes the login-flow branch, and size 2 opens the switch
     * dialog.
     */
    private void handleSwitchAccount() {
        List<HistoryAccountEntity> accounts = SdkManager.getAccountManager().getHistoryAccounts();
        if (accounts == null || accounts.size() <= 1) {
            CallbackManager.getInstance().onSwitchAccountCallback();
            SdkManager.getNavigator().showLoginFlow();
        } else {
            SdkManager.getNavigator().showSwitchAccountDialog();
        }
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams parameters = window.getAttributes();
        parameters.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Activity activity = Q1Sdk.getInstance().getActivity();
        // Only in portrait is the banner moved 50 pixels down from the top edge and sized to its
        // content; in landscape only the top-centre gravity applies.
        if (activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            parameters.y = 50;
            parameters.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            parameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
            parameters.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(parameters);
    }

    public void initContent() {
        setContentView(R.layout.dialog_welcome);
        applyWindowLayout();
        TipsTextView tipsTextView = findViewById(R.id.tv_welcome);
        BcShortButtonView buttonView = findViewById(R.id.tv_welcome_login);
        // The tip text is built from the account name and the tip type passed to the constructor.
        tipsTextView.appendTips(getContext(), accountName, tipType);
        if (SdkManager.getLoginConfig().isShowSwitchAccount()) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }
        tipsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                handleSwitchAccount();
            }
        });
    }

    @Override
    public void dismiss() {
        // A dialog with no window or one that is not showing is left alone; exceptions thrown
        // while closing are logged instead of propagated.
        try {
            if (getWindow() == null) {
                return;
            }
            if (!isShowing()) {
                return;
            }
            super.dismiss();
            // Clearing every pending message after a manual close stops the delayed MSG_DISMISS
            // from arriving later; even if it did arrive, dismiss would return early because
            // isShowing is false.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception exception) {
            Q1LogUtils.e("WelcomeDialog:" + exception.toString());
        }
    }

    @Override
    public void show() {
        try {
            if (getWindow() == null) {
                return;
            }
            // The banner never takes input focus, so key input keeps going to the window
            // underneath while the banner is up.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            StatusBarUtil.fullScreenImmersive(getWindow().getDecorView());
            // The timer is queued before super.show(); if showing throws, the exception is logged
            // and the later message finds the dialog not showing and does nothing.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, displayDuration);
            super.show();
        } catch (Exception exception) {
            Q1LogUtils.e("WelcomeDialog:" + exception.toString());
        }
    }

    private static class DismissHandler extends Handler {
        private final WeakReference<WelcomeDialog> dialogRef;

        public DismissHandler(WelcomeDialog welcomeToast) {
            this.dialogRef = new WeakReference<WelcomeDialog>(welcomeToast);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and nothing happens if the dialog has already been
            // collected.
            if (msg.what == MSG_DISMISS) {
                if (dialogRef.get() != null) {
                    dialogRef.get().dismiss();
                }
            }
        }
    }
}
