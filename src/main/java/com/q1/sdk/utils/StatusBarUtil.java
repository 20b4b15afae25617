package com.q1.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class StatusBarUtil {

    /** Whether the soft keyboard covers part of the activity's window. */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        return screenHeight - visible.bottom > screenHeight / 4;
    }

    /** Hides the status and navigation bars; they come back only briefly on a swipe. */
    public static void fullScreenImmersive(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
