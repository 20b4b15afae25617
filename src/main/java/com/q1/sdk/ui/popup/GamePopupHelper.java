/*
 * Keeps one floating popup over the game's activity. The popup holds an age-rating icon, a privacy
 * link and an account-closing link, and sits in a corner chosen from the login config. The single
 * instance is built lazily: its constructor captures the current activity weakly, inflates the
 * corner layout, wires the clicks and shows the popup. openCount tracks the items made visible
 * through the show methods. When a hide brings the count to zero or below, or a click or show
 * finds the activity gone, release() dismisses the popup and clears the instance, so the next
 * getInstance() builds and shows a fresh one.
 */
package com.q1.sdk.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.biz.RegulationBizUtil;
import com.q1.sdk.webview.WebActivity;

import java.lang.ref.WeakReference;

/**
 * 控制游戏 Popup 弹框
 */
public class GamePopupHelper {

    private PopupWindow popupWindow;
    /**
     * Weak, so the helper does not keep a finished activity alive; release() sets it to null.
     */
    private WeakReference<Activity> activityRef;

    private View contentView;
    /**
     * Number of items turned visible by showView, minus those turned off by hideView.
     */
    private int openCount = 0;
    private final LoginConfig settings = SdkManager.getLoginConfig();

    private ImageView ageIcon;
    private View privacyView;
    private View closeAccountView;

    private static GamePopupHelper instance;
    private int gravity;

    /**
     * Builds the helper on first use and again after release() has cleared the instance; building
     * it also shows the popup.
     */
    public static GamePopupHelper getInstance() {
        if (instance == null) {
            instance = new GamePopupHelper();
        }
        return instance;
    }

    /**
     * The constructor needs a live activity from Q1Sdk, because initPopup uses it directly to get
     * the inflater.
     */
    private GamePopupHelper() {
        activityRef = new WeakReference<>(Q1Sdk.getInstance().getActivity());
        initPopup();
        initViews();
        show();
    }

    private void hideView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                // Each hidden item lowers the count by one and asks release() to run, but
                // release() does nothing while items remain. Example: with two items shown the
                // count is 2; hiding one leaves 1 and keeps the popup, and hiding the other
                // reaches 0 and releases it. An item already visible from the layout was never
                // counted by showView, yet it is still counted down here.
                openCount -= 1;
                release();
            }
        }
    }

    private void showView(View view, boolean isShow) {
        // Only a view that was not yet visible adds one. hideView subtracts at most
        // one per visible view.
        if (view != null && isShow && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            openCount += 1;
        }
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) activityRef.get()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId;
        // Codes 1 to 4 pick a corner; any other code keeps the bottom-left default set just below,
        // which code 4 also selects.
        int index = settings.getAgeAppropriatePosition();
        Q1LogUtils.d("getAgeAppropriatePosition:" + index);
        // 左下
        layoutId = R.layout.pop_item_bottom_left;
        gravity = Gravity.BOTTOM | Gravity.LEFT;
        if (index == 1) { // 左上
            layoutId = R.layout.pop_item_top_left;
            gravity = Gravity.TOP | Gravity.LEFT;
        } else if (index == 2) { // 右上
            layoutId = R.layout.pop_item_top_right;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (index == 3) {// 右下
            layoutId = R.layout.pop_item_bottom_right;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (index == 4) { // 左下
            layoutId = R.layout.pop_item_bottom_left;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        // Inflated with no parent; the popup's size comes from the WRAP_CONTENT values passed to
        // PopupWindow.
        contentView = inflater.inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
    }


    private void initViews() {
        ageIcon =  contentView.findViewById(R.id.iv_q1_fzp);
        privacyView =  contentView.findViewById(R.id.tv_privacy);
        closeAccountView =  contentView.findViewById(R.id.tv_close_account);
        // Levels 1, 2 and 3 each pick an icon; any other level keeps the image from the layout.
        if (settings.getAgeAppropriateLevel() == 1) {
            ageIcon.setImageResource(R.mipmap.icon_eight);
        }
        if (settings.getAgeAppropriateLevel() == 2) {
            ageIcon.setImageResource(R.mipmap.icon_twelve);
        }
        if (settings.getAgeAppropriateLevel() == 3) {
            ageIcon.setImageResource(R.mipmap.icon_sixteen);
        }

        ageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgeIconClick();
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityExit()) {
                    return;
                }
                RegulationBizUtil.clickPrivacy(activityRef.get());
            }
        });

        closeAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityExit()) {
                    return;
                }
                RegulationBizUtil.clickCloseAccount(activityRef.get());
            }
        });
    }

    private void release() {
        // The check uses "zero or below" so that the forced reset to 0 in checkActivityExit also
        // releases. After release, show() and dismiss() on an old reference find popupWindow null
        // and do nothing.
        if (openCount <= 0) {
            dismiss();
            activityRef.clear();
            activityRef = null;
            contentView = null;
            popupWindow = null;
            instance = null;
        }
    }

    private boolean checkActivityExit() {
        // A dead activity forces release(), even while items are still visible.
        if (activityRef == null || activityRef.get() == null) {
            Q1LogUtils.e("GamePopWindowHelper.checkActivityExit() activity is null");
            openCount = 0;
            release();
            return true;
        }
        return false;
    }

    private void onAgeIconClick() {
        // With an empty URL, a tap on the age icon does nothing.
        if (!TextUtils.isEmpty(settings.getAgeAppropriateUrl())) {
            if (checkActivityExit()) {
                return;
            }
            WebActivity.start(activityRef.get(), settings.getAgeAppropriateUrl(), true, 2);
        }

    }

    /**
     * 展示 PopupWindow
     */
    public void show() {
        // checkActivityExit runs only when a popup exists and is not showing, and it may release
        // the helper at that point. The 30 and 0 are pixel offsets from the corner given by
        // gravity.
        if (popupWindow != null && !popupWindow.isShowing() && !checkActivityExit()) {
            popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), gravity, 30, 0);
        }
    }

    /**
     * 关闭 PopupWindow
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAgeIcon() {
        // The item appears only if the matching config flag is on; otherwise nothing changes and
        // the count stays the same.
        showView(ageIcon, settings.isShowAgeAppropriate());
    }

    public void showCloseAccount() {
        showView(closeAccountView, settings.isShowCloseAccount());
    }

    public void showPrivacy() {
        showView(privacyView, settings.isShowPrivacy());
    }

    public void hideAgeIcon() {
        hideView(ageIcon);
    }

    public void hideCloseAccount() {
        hideView(closeAccountView);
    }

    public void hidePrivacy() {
        hideView(privacyView);
    }
}
