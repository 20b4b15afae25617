/*
 * Shows and hides SDK popups over the activity held by Q1Sdk. Two PopupWindow instances live in
 * static fields, one for the auth hint and one for the QR-code banner, and the close methods
 * dismiss them on the UI thread. The remaining show and hide methods delegate to GamePopupHelper;
 * the age-icon ones post to the UI thread, and the others run on the caller's thread.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.popup.GamePopupHelper;

public class PopUtils {
    /**
     * The current auth hint window; every showAuthPop call replaces it and closeAuthPop dismisses
     * it.
     */
    private static PopupWindow authPopupWindow;
    /**
     * The QR-code banner window; showQrCodeEffect creates it once and reuses it afterwards.
     */
    private static PopupWindow popupWindow;

    public static void closeAuthPop() {
        // There is nothing to close before the first show. Otherwise the dismiss is posted to the
        // UI thread, where Android views must be touched.
        if (null == authPopupWindow) return;
        // Requires Q1Sdk to hold a current activity, as do hideAge, showAge, showAuthPop and
        // showQrCodeEffect.
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (authPopupWindow.isShowing()) {
                    authPopupWindow.dismiss();
                }
            }
        });
    }

    public static void closeQrCodeEffect() {
        if (null == popupWindow) return;
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    //隐藏适龄提示图标
    public static void hideAge() {
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GamePopupHelper.getInstance().hideAgeIcon();
            }
        });
    }


    /**
     * 隐藏游戏悬浮弹窗
     */
    public static void hideGamePop() {
        GamePopupHelper.getInstance().dismiss();
    }

    public static void hideLogoff() {
        GamePopupHelper.getInstance().hideCloseAccount();
    }

    public static void hidePrivacy() {
        GamePopupHelper.getInstance().hidePrivacy();
    }


    //显示适龄提示图标
    public static void showAge() {
        Activity activity = Q1Sdk.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GamePopupHelper.getInstance().showAgeIcon();
            }
        });
    }

    /***
     * 帮助提示的PopupWindow
     * @param view
     */
    public static void showAuthPop(View view, String msg) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        //加载弹窗的布局文件
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_auth_item, null);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the layout's natural wrap-content
        // size before it is attached.
        contentView.measure(0, 0);
        int popupHeight = 0;
        int popupWidth = 0;
        // Each call dismisses any earlier window before replacing authPopupWindow.
        if (null != authPopupWindow && authPopupWindow.isShowing()) {
            authPopupWindow.dismiss();
        }
        authPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_msg = contentView.findViewById(R.id.tv_msg);
        authPopupWindow.setOutsideTouchable(true);

        if (null == authPopupWindow) return;
        tv_msg.setText(msg);
        // height is only logged; positioning uses the measured popup size below.
        int height = view.getHeight() + view.getHeight() / 2;
        Q1LogUtils.e("yyyy:" + height);
        //布局宽度
        contentView.measure(0, 0);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
        //点击 关闭popupwindow
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAuthPop();
            }
        });
        //获取点击控件，尺寸位置
        int[] locationWindows = new int[2];
        view.getLocationInWindow(locationWindows);
        // Centres the popup over the anchor and puts its bottom edge at the anchor's top. For
        // example, an anchor at (100, 400) that is 200 wide, with a 120 by 60 popup, gives x = 100
        // + 100 - 60 = 140 and y = 400 - 60 = 340.
        int x = locationWindows[0] + view.getWidth() / 2 - popupWidth / 2;
        int y = locationWindows[1] - popupHeight;
        Q1LogUtils.e("locationWindows[0]:" + locationWindows[0] + ",locationWindows[1]:" + locationWindows[1] + ",popupHeight:" + popupHeight);
        if (!authPopupWindow.isShowing()) {
            authPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
    }

    public static void showGamePop() {
        GamePopupHelper.getInstance().show();
    }

    public static void showLogoff() {
        GamePopupHelper.getInstance().showCloseAccount();
    }

    public static void showPrivacy() {
        GamePopupHelper.getInstance().showPrivacy();
    }

    //在顶部显示二维码相关的弹窗
    public static void showQrCodeEffect(View rootView, int x, int y) {

        Activity activity = Q1Sdk.getInstance().getActivity();
        //加载弹窗的布局文件
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_item_top_left, null, false);

        // The window is built only on the first call, keeping the content view inflated then;
        // later calls reuse it.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        ImageView iv_q1_qr_code = contentView.findViewById(R.id.iv_q1_fzp);
        //点击弹窗外部不关闭
        popupWindow.setOutsideTouchable(false);
        iv_q1_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the QR-code screen through the SDK navigator.
                SdkManager.getNavigator().showQrCode();
            }
        });
        if (null == popupWindow) return;
        if (!popupWindow.isShowing()) {
            // Gravity.TOP measures the offsets from the top of the window holding rootView.
            // Showing is skipped when the banner is already visible.
            popupWindow.showAtLocation(rootView, Gravity.TOP, x, y);
        }

    }

}
