package com.q1.sdk.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.service.AmountService;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.webview.WebViewFragment;

/**
 * The user centre: a panel over the game that holds the SDK's pages in R.id.single_frame_layout,
 * starting with the configured user-centre page. Its size is the float-ball percentage of the
 * screen width (landscape) or height (portrait); a tap beside it closes it.
 */
public class PopFragmentController {
    private static final PopFragmentController INSTANCE = new PopFragmentController();
    private Activity activity;
    private FrameLayout rootView;
    private WebViewFragment homePage;

    private PopFragmentController() {
    }

    public static PopFragmentController getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing while the user centre is already open.
     */
    public void show(Activity activity) {
        if (rootView != null) {
            return;
        }
        this.activity = activity;
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(0x66000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
            }
        });
        FrameLayout pages = new FrameLayout(activity);
        pages.setId(R.id.single_frame_layout);
        pages.setClickable(true);
        AmountService amountService = ServiceManager.getAmountService();
        double ratio = amountService.convertAmount(amountService.getScale()) / 100;
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams params;
        if (portrait) {
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * ratio);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        } else {
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio);
            params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START);
        }
        rootView.addView(pages, params);
        activity.addContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        homePage = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", SdkManager.getLoginConfig().getJumpUrl());
        arguments.putBoolean("back", false);
        homePage.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(R.id.single_frame_layout, homePage).commit();
    }

    /**
     * Removes every page and the panel, and brings the float ball and the game pop back.
     */
    public void closeAll() {
        if (rootView == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().remove(homePage).commitAllowingStateLoss();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        rootView = null;
        homePage = null;
        activity = null;
        SdkManager.getFloatBallService().showBall();
        PopUtils.showGamePop();
    }
}
