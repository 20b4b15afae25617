/*
 * Overlays a full-screen panel on the given activity that holds a stack of SDK fragments under a
 * title bar with back and close icons. show inflates and attaches the panel, shows the first
 * fragment, sizes the content area, and hides the floating ball and game pop-ups; addFragment
 * pushes further pages. The back icon pops one page and restores the title of the new top page.
 * Tapping the mask, tapping the close icon or emptying the stack runs onAction, which detaches the
 * panel and brings back the floating ball and pop-ups. show must run first; addFragment and
 * onAction return early until it has.
 */
package com.q1.sdk.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.support.ActionCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.DisplayUtil;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.Stack;

public class SingleFragmentContainer implements ActionCallback {
    private static final String TAG = "SingleFragmentContainer";
    private View containerView; // 整个 Fragment 的容器视图
    private Activity activity;
    private View contentView; // FragmentContentView 的容器视图
    private View maskView;
    /**
     * Mirrors the pages added to the content frame, with the visible page on top; popBackStack
     * reads the next title from it.
     */
    private Stack<BaseFragment> backStack = new Stack<>();
    private View titleBar;
    private ImageView backIcon;
    private TextView titleView;

    private SingleFragmentContainer() {

    }

    public static SingleFragmentContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * initViews must run before applyWidthRatio, which uses the mask and content views it finds.
     * The container is also handed to the event service as its ActionCallback.
     */
    public void show(Activity activity, BaseFragment baseFragment, double fragmentWidthRatio, String title) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = inflater.inflate(R.layout.single_fragment_layout, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(containerView, params);
        showFragment(activity, baseFragment);
        initViews(title);
        applyWidthRatio(fragmentWidthRatio);
        SdkManager.getEventService().setEventBus(this);
        SdkManager.getFloatBallService().hideFloatBall();
        SdkManager.getFloatBallService().setBallEnabled(false);
        PopUtils.hideGamePop();
    }

    private void applyWidthRatio(double widthRatio) {
        // Values from 50 to 100 are read as percentages and anything else falls back to 80
        // percent, so 70 gives 0.7 and 30 gives 0.8.
        if (widthRatio < 50 || widthRatio > 100) {
            widthRatio = 0.8;
        } else {
            widthRatio = widthRatio / 100;
        }
        // 显示遮罩层
        maskView.setVisibility(View.VISIBLE);
        Activity act = Q1Sdk.getInstance().getActivity();
        int[] widthAndheight = DisplayUtil.getScreenWidthHeight(act);
        int dw = widthAndheight[0];
        int dh = widthAndheight[1];
        // 获取 contentView 的原始 LayoutParams
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Portrait keeps full width and scales the height. Landscape keeps full height and scales
        // the width, so a 2000 px wide screen at 0.7 gets 1400 px, and that width is saved under
        // q1_viewWidth.
        if (act.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            double height = dh * widthRatio;
            params.height = Double.valueOf(height).intValue();
        } else {
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            double width = dw * widthRatio;
            params.width = Double.valueOf(width).intValue();
            SpUtils.putInt("q1_viewWidth", params.width);
        }
        contentView.setLayoutParams(params);
    }

    /**
     * Adds the page on top of the current one with a fragment-manager back stack entry, then shows
     * the back icon and the new title.
     */
    public void addFragment(BaseFragment baseFragment, String title) {
        if (activity == null) {
            Q1LogUtils.e("SingleFragmentContainer SingleFragmentContainer 未初始化");
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_single_content, baseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        backStack.add(baseFragment);
        setTitle(title);
    }

    public void setTitleBarVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first page replaces whatever is in the content frame and gets no fragment-manager back
     * stack entry.
     */
    private void showFragment(Activity activity, BaseFragment fragment) {
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fl_single_content, fragment)
                .commit();
        backStack.add(fragment);
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
        backIcon.setVisibility(View.VISIBLE);
    }

    private void initViews(String title) {
        // 初始化 contentView
        contentView = containerView.findViewById(R.id.ll_single_content);
        // 初始化顶部标题栏容器
        titleBar = containerView.findViewById(R.id.rl_title);
        backIcon = containerView.findViewById(R.id.iv_back);
        titleView = containerView.findViewById(R.id.tv_title);
        ImageView closeIcon = containerView.findViewById(R.id.iv_close);
        this.maskView = containerView.findViewById(R.id.view_show);
        titleView.setText(title);
        initClickListener(closeIcon);
    }

    private void initClickListener(ImageView closeIcon) {
        // 点击遮罩层关闭
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFragmentContainer.this.onAction();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Removes the top page with its own transaction. An empty stack then closes the whole panel;
     * otherwise the title bar takes the text of the new top page's title view, if it has one.
     */
    private void popBackStack() {
        Q1LogUtils.i("SingleFragmentContainer back");
        BaseFragment fragment = backStack.pop();
        if (fragment != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        if (backStack.size() == 0) {
            onAction();
        } else {
            TextView titleView = backStack.peek().getTitleView();
            if (titleView != null) {
                this.titleView.setText(titleView.getText());
            }
        }
    }

    /**
     * Clears the local stack and detaches the panel from its parent, then reverses the
     * floating-ball and pop-up changes made by show.
     */
    @Override
    public void onAction() {
        Q1LogUtils.i("SingleFragmentContainer onClose");
        if (containerView == null) {
            Q1LogUtils.e("SingleFragmentContainer SingleFragmentContainer 未初始化");
            return;
        }
        backStack.clear();
        ViewGroup parent = (ViewGroup) containerView.getParent();
        parent.removeView(containerView);
        SdkManager.getFloatBallService().setBallEnabled(true);
        SdkManager.getFloatBallService().showBall();
        PopUtils.showGamePop();
    }

    // 懒汉单例模式
    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; class initialization guarantees
         * one instance shared by all callers.
         */
        private static final SingleFragmentContainer INSTANCE = new SingleFragmentContainer();
    }
}
