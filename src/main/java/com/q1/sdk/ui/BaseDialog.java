/*
 * Base for the full-size SDK dialogs. The constructors build the window, inflate the subclass
 * layout and wire the shared title bar; subclass content is built later in initContent, when the
 * window is attached. The title-bar close button dismisses every dialog through the navigator, and
 * its back button goes to the navigator's previous dialog. It also provides reportable toast tips,
 * keyboard handling, an optional left-side panel layout, and a debug overlay that show may open;
 * page show and dismiss reports come from BaseReportDialog.
 */
package com.q1.sdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.debug.DebugHelper;
import com.q1.sdk.manager.ReportDataManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StatusBarUtil;
import com.q1.sdk.widget.TitleView;

public abstract class BaseDialog extends com.q1.sdk.ui.BaseReportDialog {
    /**
     * Null when the layout has no view named "title_view"; every title helper then does nothing.
     */
    private TitleView titleView;
    /**
     * Created lazily by showLeftTop, reused afterwards, and dismissed together with this dialog.
     */
    LeftTopDialog leftTopDialog;
    private ReportDataManager reporter;
    /**
     * Set by applyFullScreen and read by the back-key listener it installs.
     */
    private boolean fullScreen;

    public BaseDialog() {
        // Uses the SDK's current activity as context, so that activity must exist when a subclass
        // is created.
        super(Q1Sdk.getInstance().getActivity(), R.style.DialogTheme);
        initView();
    }

    public BaseDialog(Context context) {
        super(context, R.style.DialogTheme);
        initView();
        this.context = context;
    }

    /**
     * Only the Context constructor stores this; the no-argument constructor leaves it null.
     */
    Context context;

    /**
     * Runs inside the constructor, so getLayoutId is called before subclass fields are assigned
     * and must not depend on them.
     */
    private void initView() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(getLayoutId());
        // By default neither back nor an outside tap cancels the dialog; applyFullScreen turns
        // both on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        fullScreen = false;

        titleView = findViewById(getViewId("title_view"));
        if (titleView != null) {
            titleView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClick();
                }
            });
            titleView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        reporter = SdkManager.getReportDataManager();
    }

    private void showLeftTop() {
        if (leftTopDialog == null) {
            leftTopDialog = new LeftTopDialog(getContext());
        }
        leftTopDialog.show();
    }

    protected int getViewId(String viewName) {
        return ResUtils.getId(viewName);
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

    /**
     * Shows the text as a toast, then asks the reporter whether this page id and message map to a
     * local error code. Only a non-empty code is recorded and uploaded.
     */
    public void showTip(String text) {
        hideInputForHuawei();
        Q1ToastUtils.showTips(text);
        String code = reporter.getLocalErrMsgState(getPageId(), text);
        if (!TextUtils.isEmpty(code)) {
            reporter.addLocalAction(code);
            reporter.uploadActions(CommConstants.LOCAL_ACTION_CODE);
        }
    }

    /**
     * 设置返回按钮ico
     *
     * @param res
     */
    protected void setBackIcon(int res) {
        if (titleView == null) {
            return;
        }
        titleView.setBackIcon(res);
    }

    /**
     * 设置返回按钮可见性
     *
     * @param visible
     */
    protected void setBackVisible(boolean visible) {
        if (titleView == null) {
            return;
        }
        // Passes through to the title view's close control.
        titleView.setCloseVisible(visible);
    }

    protected void setClickById(int id, View.OnClickListener onClickListener) {
        findViewById(id).setOnClickListener(onClickListener);
    }

    public void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Toggles the title view's title visibility, the same call setCloseVisible makes.
     */
    protected void updateCloseVisible(Boolean visible) {
        if (titleView == null) {
            return;
        }
        titleView.setTitleVisible(visible);
    }

    protected void setClickByName(String viewName, View.OnClickListener onClickListener) {
        findViewById(getViewId(viewName)).setOnClickListener(onClickListener);
    }

    /**
     * 返回键按下时执行返回操作
     */
    public void setBackKeyListener() {
        // Replaces any existing key listener, including the one applyFullScreen installs. Back
        // presses then go to onBackClick and are consumed.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackClick();
                    return true;
                }
                return false;
            }
        });
    }

    protected void setTitleSize(int size) {
        if (titleView != null) {
            titleView.setTitleTextSize(size);
        }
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

    protected void setTitleVisible(boolean visible) {
        if (titleView == null) {
            return;
        }
        // Passes through to the title view's back control.
        titleView.setBackVisible(visible);
    }


    /**
     * Turns the dialog into a left-aligned, full-height panel with no dim. In portrait it spans
     * the whole width. In landscape it takes a third of the screen width; for example, 2400 px
     * gives 800 px.
     */
    protected void applyFullScreen() {
        StatusBarUtil.fullScreenImmersive(getWindow().getDecorView());
        // The cutout mode is applied only on API 28 and above, and only when the device provider
        // enables it.
        if (SdkManager.getDeviceIdProvider().isNeverBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        fullScreen = true;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = SdkManager.getDeviceIdProvider().getScreenWidth() / 3;
        int orientation = Q1Sdk.getInstance().getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = screenWidth;
            Log.e("screenWidth:", screenWidth + "");
        }
        // Unlike the constructor defaults, this panel can be closed with back or an outside tap.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.LEFT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setDimAmount(0f);
        window.setAttributes(lp);
        // fullScreen was set to true just above, so back here runs onBackClick and then shows the
        // floating ball again.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fullScreen) {
                            onBackClick();
                            SdkManager.getFloatBallService().showBall();
                        } else {
                            onBackClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected void setCloseText(int textRes) {
        if (titleView != null) {
            titleView.setCloseText(textRes);
        }
    }

    protected void setCloseVisible(boolean visible) {
        if (titleView == null) {
            return;
        }
        titleView.setTitleVisible(visible);
    }

    @Override
    public void dismiss() {
        // The debug overlay is closed too, so it does not stay on screen after this dialog.
        super.dismiss();
        if (null != leftTopDialog) {
            leftTopDialog.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Content is built here rather than in the constructor, so fields that subclass
        // constructors assign are already set.
        initContent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down on the dialog while the keyboard is up hides it and clears focus. Returning
        // false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (StatusBarUtil.isSoftShowing(Q1Sdk.getInstance().getActivity())) {
                hideKeyboard(true);
            }
        }
        return false;
    }

    /**
     * 点击关闭按钮
     */
    protected void onCloseClick() {
        SdkManager.getNavigator().dismissAllDialogs();
    }

    public void hideKeyboard(boolean clearFocus) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView gives null when the window has no decor yet, and then nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (clearFocus) {
                view.clearFocus();
            }
        }
    }

    /**
     * 点击返回按钮
     */
    protected void onBackClick() {
        SdkManager.getNavigator().backDialog();
    }

    /**
     * 华为手机上密码输入框获得焦点时收起键盘
     */
    public void hideInputForHuawei() {
        // Acts only when the manufacturer string equals "huawei" in any case, and only when the
        // focused view is an EditText with one of the two listed input types.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            View v = getWindow().getDecorView().findFocus();
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                if (editText.getInputType() == 0x00000081 || editText.getInputType() == 0x00000090) {
                    hideKeyboard(true);
                }
            }
        }
    }

    /**
     * Returns the title view, or null when there is none; both branches give the same result.
     */
    protected TitleView getTitleView() {
        if (titleView == null) {
            return null;
        }
        return titleView;
    }

    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        if (titleView != null) {
            titleView.setOnCloseClickListener(onClickListener);
        }
    }

    /**
     * Opens the left-top overlay unless DebugHelper returns a non-empty string that this class's
     * simple name contains. For example, a class named AddictionDialog with the string "Addiction"
     * gets no overlay, while an empty result or "Login" opens it. Exceptions are only logged.
     */
    public void checkDebugger() {
        try {
            DebugHelper debugHelper = new DebugHelper();
            String dialogName = this.getClass().getSimpleName();
            Q1LogUtils.d("addDebuggerView：" + dialogName + ",getObject:" + debugHelper.getObject(dialogName));
            if (TextUtils.isEmpty(debugHelper.getObject(dialogName))) {
                showLeftTop();
            } else {
                if (!dialogName.contains(debugHelper.getObject(dialogName))) {
                    showLeftTop();
                }
            }
        } catch (Exception exp) {
            Q1LogUtils.d("addDebuggerView Exception:" + exp.getMessage());
        }
    }

    @Override
    public void show() {
        // The debug check runs after the base show, so each show may open the overlay.
        super.show();
        checkDebugger();
    }
}
