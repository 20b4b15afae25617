/*
 * Shows an almost invisible 200x200 dialog pinned to the top-left corner that counts taps and, on
 * the tenth tap, starts logging at verbose level and opens the debug main dialog through the
 * navigator. getInstance hands out one shared instance, built on the first call with whatever
 * Context is passed then. The constructor sets up the window and the tap listener right away, so
 * show can be called as soon as it returns. The tap count is public and has a setter, so outside
 * code can read or reset it between taps.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

public class LeftTopDialog extends Dialog {
    private Context context;
    /**
     * Shared instance; once set, later getInstance calls ignore their Context argument.
     */
    private static LeftTopDialog instance;
    private String logTag = "LeftTopDialog";

    /**
     * Taps since the last trigger; set back to 0 each time the threshold is hit.
     */
    public int clickCount = 0;

    /**
     * Tap count that opens the debug page; the click handler compares against it with ==, so the
     * count must land on exactly this value.
     */
    private int clickThreshold = 10;

    public LeftTopDialog(Context context) {
        super(context,R.style.left_dialog);
        this.context = context;
        initWindow();
    }

    /**
     * Builds the dialog on the first call only; the null check is repeated inside the class lock
     * so two threads that both pass the outer check still create just one instance.
     */
    public static LeftTopDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (LeftTopDialog.class) {
                if (instance == null) {
                    instance = new LeftTopDialog(context);
                }
            }
        }
        return instance;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
    protected void initWindow() {
        // Must come before setContentView below, since the framework rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = 200;
        lp.height = 200;
        lp.alpha = 0.1f;
        // Assigns rather than adds, so FLAG_NOT_FOCUSABLE replaces every other flag and this
        // window never takes key input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        window.setGravity(Gravity.LEFT|Gravity.TOP);

        TextView contentView = new TextView(context);
        contentView.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Hidden trigger: tapping the transparent corner enough times opens the debug page
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps 1 to 9 only log; tap 10 equals clickThreshold, turns on verbose
                // logging, opens the debug dialog and resets to 0, so tap 20 opens it again.
                clickCount ++ ;
                Q1LogUtils.d("onClick num："+ clickCount);
                if (clickCount == clickThreshold){
                    Q1LogUtils.init(Log.VERBOSE, null);
                    SdkManager.getNavigator().showDebugMainDialog();
                    clickCount = 0;
                }
            }
        });


    }
    @Override
    public void show() {
        super.show();
        Log.d(logTag,"show LeftTopDialog");
    }
}
