/*
 * Builds an untitled loading dialog with a spinning indicator and an optional message, and shows
 * or hides it on request. Each constructor builds a new dialog and starts the spinner before
 * anyone calls show(). The dialog is kept in a static field, so building a new helper replaces the
 * dialog that every other helper's show() and dismiss() act on.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.widget.RotateLoading;

public class LoadingDialogHelper {
    private Context context;

    private RotateLoading loadingView;

    private TextView messageView;

    /**
     * Shared by all instances: constructing another helper overwrites it, so show() and dismiss()
     * on any helper reach the most recently built dialog.
     */
    public static Dialog dialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
        initViews();
    }

    public LoadingDialogHelper(Context context, String message) {
        this.context = context;
        initViews();
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the text view, leaving only the spinner.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.DialogTheme);
        // A window feature must be requested before content is set, so this call has to precede
        // setContentView or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        loadingView = (RotateLoading) dialog.findViewById(R.id.view_loading);
        messageView = (TextView) dialog.findViewById(R.id.q1_loading);
        loadingView.start();
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
