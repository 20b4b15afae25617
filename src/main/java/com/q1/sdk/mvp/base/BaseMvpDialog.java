/*
 * Hosts an MVP screen as a themed, non-cancelable dialog that is also its own LifecycleOwner.
 * Construction builds the window and content view, asks the subclass for its presenter, then sets
 * up the report manager, the lifecycle registry and the title and keyboard helpers. Android
 * callbacks drive the registry: onCreate sets CREATED, onStart sets STARTED, show sets RESUMED,
 * focus changes send resume or stop events, and dismiss sets DESTROYED. On attach it runs the
 * subclass's initView and initData, then observes the shared tip event that presenters fire
 * through showTip, showing each message as a toast and reporting it.
 */
package com.q1.sdk.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;
import com.q1.common.androidx.lifecycle.common.LifecycleRegistry;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.ReportDataManager;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.dialog.DebuggerView;
import com.q1.sdk.mvp.dialog.KeyboardHelper;
import com.q1.sdk.mvp.dialog.TitleViewHelper;
import com.q1.sdk.ui.BaseReportDialog;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.StatusBarUtil;

/**
 *  <p>MVP模式中的 "Dialog" 部分的基类。初始化 MVP 模式的三方,
 *  Model(数据接口类) 是为了处理数据,取得数据回来并且在Presenter层对相关数据进行处理
 *  View(显示控制) 需要和Presenter交互,来得到对应的数据显示
 *  Presenter 需要调用Model来取得对应的数据,并决定使用哪个View来呈现数据
 */
@SuppressWarnings("all")
public abstract class BaseMvpDialog<T extends BaseMvpPresenter> extends BaseReportDialog
        implements LifecycleOwner {

    /**
     * {@link BaseMvpPresenter} ：一般在 {@link BaseMvpDialog} 中绑定数据的观察者处理数据变更<br/>
     * 它里面包含了 {@link BaseMvpPresenter#model} ,即业务处理类,相关数据接口的实现
     */
    protected T presenter;
    /**
     * 标题栏辅助类
     */
    protected TitleViewHelper viewHelper;
    /**
     * 键盘辅助类
     */
    protected KeyboardHelper softInputHelper;
    /**
     * 加载等待框
     */
    private DebuggerView loadingHelper;

    /**
     * Created in initHelpers. onCreate, onStart, show, dismiss and focus changes all dereference
     * it, so it must exist before any of them runs.
     */
    private LifecycleRegistry lifecycleRegistry;

    /* 统计上报 */
    private ReportDataManager accountManager;
    private final Context context;

    /**
     * Uses the activity held by Q1Sdk as the dialog context.
     */
    public BaseMvpDialog() {
        this(Q1Sdk.getInstance().getActivity());
    }

    public BaseMvpDialog(Context context) {
        super(context, R.style.DialogTheme);
        // setupWindow calls getLayoutId and the next lines call createPresenter while the base
        // constructor is still running, so neither override may rely on subclass fields, which are
        // not yet initialized at that point.
        setupWindow();
        this.context = context;
        presenter = createPresenter();
        initHelpers();
    }

    private void initHelpers() {
        accountManager = SdkManager.getReportDataManager();
        lifecycleRegistry = new LifecycleRegistry(this);
        viewHelper = new TitleViewHelper(this);
        softInputHelper = new KeyboardHelper(this);
    }

    protected abstract T createPresenter();

    /**
     * 构建Dialog视图的Window 和设置展示的布局界面
     */
    private void setupWindow() {
        /* 无标题 */
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        /* 硬件加速 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Comes after requestFeature because Android rejects window feature requests once content
        // has been set.
        setContentView(getLayoutId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * @return 返回 Layout 布局的 ID
     */
    protected abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();

        // The tip observer registered in onAttachedToWindow uses this dialog as its owner, so its
        // delivery follows the state set here.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        // loadingHelper is only created in show, so it is still null if the dialog was never
        // shown.
        if (loadingHelper != null) {
            loadingHelper.dismissDialog(); // 隐藏等待框
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView runs before initData, so data setup can use the views prepared there. Both run
        // again on every attach.
        initView();
        initData();

        /* 获取改变的Tips提示数据 */
        EventBus.getInstance().getEvent(UiEvents.TipMessageEvent.showTipMessage,
                String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // 隐藏键盘
                softInputHelper.hideKeyboardOnHuawei();
                // The keyboard is hidden before the toast appears.
                Q1ToastUtils.showTips(msg); // Toast 显示相关的信息

                // 根据当前页面格式化提示信息，结果非空时进行上报
                String map = accountManager.getLocalErrMsgState(getPageId(), msg);
                // The message is formatted against this dialog's getPageId, so the same text may
                // be uploaded from one page and dropped on another. A non-empty result is queued
                // and uploaded at once under LOCAL_ACTION_CODE.
                if (!TextUtils.isEmpty(map)) {
                    accountManager.addLocalAction(map); // 数据的上报
                    accountManager.uploadActions(CommConstants.LOCAL_ACTION_CODE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked. The keyboard state is read from the SDK's
        // activity, not from this dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏键盘
            if (StatusBarUtil.isSoftShowing(Q1Sdk.getInstance().getActivity())) {
                softInputHelper.hideKeyboard(true);
            }
        }
        // Always reports the touch as unhandled. Cancel on touch outside is already turned off in
        // setupWindow.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus sends ON_RESUME and losing it sends ON_STOP, so a dialog covered by
        // another window leaves RESUMED while it is still showing.
        if (hasFocus) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void show() {
        super.show();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        // Each show creates a new DebuggerView from the stored context and replaces any earlier
        // one. dismiss then hides the most recent one.
        loadingHelper = new DebuggerView(context);
    }
}
