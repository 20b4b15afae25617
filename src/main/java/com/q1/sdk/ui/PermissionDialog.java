/*
 * Shows a non-cancelable, full-size, undimmed dialog with a permission explanation from a
 * PermissionEntity.PermissionUi, and returns that entity's permission page id as its page id. The
 * constructor builds the dialog on the SDK's current activity. In portrait it moves the window 50
 * px down, makes it fullscreen and lets it draw past the screen limits. show makes the window
 * non-focusable and immersive before showing it, and showIfNotShowing and dismissIfShowing skip
 * the call when the dialog is already in that state.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.utils.StatusBarUtil;

public class PermissionDialog extends BaseReportDialog {

    private String content;
    private String pageId;
    private TextView contentView;

    public PermissionDialog(PermissionEntity.PermissionUi params) {
        // Takes the SDK's current activity as its context rather than a Context passed in by the
        // caller.
        super(Q1Sdk.getInstance().getActivity(), R.style.WelcomeDialogTheme);
        setContentView(R.layout.dialog_permission);
        //设置对话框位置
        Window window = getWindow();
        WindowManager.LayoutParams params1 = window.getAttributes();
        params1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params1.width = WindowManager.LayoutParams.MATCH_PARENT;
        params1.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the content behind the dialog fully visible.
        params1.dimAmount = 0f;

        Activity activity = Q1Sdk.getInstance().getActivity();
        // Landscape, and a null activity, keep y at 0 and the default flags.
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params1.y = 50;
            params1.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        window.setAttributes(params1);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With null params, content and pageId stay null, so the text view is left empty and
        // getPageId returns null.
        if (params != null){
            this.content = params.getContent();
            this.pageId = params.getPermissionPageId();
        }
        initViews();
    }

    protected void initViews() {
        contentView = findViewById(R.id.tv_content);
        contentView.setText(this.content);
    }

    public void showIfNotShowing(){
        if (!isShowing()) {
            show();
        }
    }

    public void dismissIfShowing(){
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public String getPageId() {
        return this.pageId;
    }

    @Override
    public void show() {
        try {
            // Returns quietly when there is no window; any exception raised while showing is
            // swallowed, so the dialog may simply not appear.
            if (this.getWindow() == null){
                return;
            }
            // Sets FLAG_NOT_FOCUSABLE before super.show so the dialog never takes input focus from
            // the activity below.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            StatusBarUtil.fullScreenImmersive(getWindow().getDecorView());
            super.show();
        }catch (Exception e){

        }
    }
}
