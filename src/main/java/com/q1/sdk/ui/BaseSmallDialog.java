/*
 * Base for small dialogs with a transparent background. The constructor sets up the window and
 * title bar, initContent builds the content on attach, and both title-bar buttons just close the
 * dialog. It does no page reporting, only a SensorsDataAPI track on show. The back key is routed
 * to the navigator's backSmallDialog.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.q1.sdk.R;
import com.q1.sdk.analytics.SensorsDataAPI;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.TitleView;

public abstract class BaseSmallDialog extends Dialog {
    private TitleView titleView;

    public BaseSmallDialog() {
        // The no-argument form uses the SDK's current activity, which must be available when the
        // dialog is made.
        super(Q1Sdk.getInstance().getActivity(), R.style.DialogTheme);
        initWindow();
    }

    public BaseSmallDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        initWindow();
    }

    /**
     * Called from the constructor, so getLayoutId runs before subclass fields are set and should
     * return a fixed layout.
     */
    private void initWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(getLayoutId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A null title view turns every title helper into a no-op.
        titleView = findViewById(getViewId("title_view"));
        if (titleView != null) {
            titleView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close and back behave the same: both end in dismiss through close.
                    close();
                }
            });
            titleView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });


        }
    }

    protected int getViewId(String viewName) {
        return ResUtils.getId(viewName);
    }

    protected int getStringId(String viewName) {
        return ResUtils.getString(viewName);
    }

    protected abstract void initContent();

    protected abstract int getLayoutId();

    /**
     * 设置标题
     */
    protected void setTitleRes(int titleRes) {
        if (titleView == null) {
            return;
        }
        titleView.setTitle(titleRes);
    }

    protected void setClickById(int id, View.OnClickListener onClickListener) {
        findViewById(id).setOnClickListener(onClickListener);
    }

    /**
     * 设置返回按钮可见性
     *
     * @param visible
     */
    protected void setBackVisible(boolean visible) {
        // Passes through to the title view's close control.
        if (titleView == null) {
            return;
        }
        titleView.setCloseVisible(visible);
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setTitle(title);
    }

    /**
     * Passes through to the title view's back control; setCloseVisible below drives the title
     * view's title visibility instead.
     */
    protected void setTitleVisible(boolean visible) {
        if (titleView == null) {
            return;
        }
        titleView.setBackVisible(visible);
    }

    protected void setCloseVisible(boolean visible) {
        if (titleView == null) {
            return;
        }
        titleView.setTitleVisible(visible);
    }

    /**
     * Both title buttons go through here, and it only calls dismiss, so dismiss overrides such as
     * AuthTipDialog's still run.
     */
    public void close() {
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event calls the navigator, so one press calls backSmallDialog once.
        // The event still goes to super, and because the dialog is not cancelable, the default
        // back handling does not close it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SdkManager.getNavigator().backSmallDialog();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background is cleared on each attach, before the content is built.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initContent();
    }

    @Override
    public void show() {
        SensorsDataAPI.getInstance().trackDialog(Q1Sdk.getInstance().getActivity(), this);
        super.show();
    }

    /**
     * 设置关闭按钮点击事件
     */
    protected void setOnCloseClickListener(View.OnClickListener onClickListener) {
        // Replaces the close listener set in initWindow, so the close button then does only what
        // the new listener does.
        if (titleView == null) {
            return;
        }
        titleView.setOnCloseClickListener(onClickListener);
    }
}
