/*
 * Shows a dialog that closes itself after a five-second countdown or when its close label is
 * tapped. initContent hides the title and back controls, starts the countdown and centres the
 * window. The timer rewrites the close label once a second and, when it finishes, takes the same
 * path as a tap. That path, initView, closes the dialog through onCloseClick and then closes all
 * popup fragments held by PopFragmentController.
 */
package com.q1.sdk.ui;

import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.ui.fragment.PopFragmentController;
import com.q1.sdk.utils.ResUtils;

public class NoRoleDialog extends BaseDialog {
    private AccountNavigator userService;

    private TextView closeView;

    private CountDownTimer closeTimer;


    /**
     * Despite its name this tears down rather than builds: it closes the dialog first, then every
     * fragment popup.
     */
    private void initView() {
        onCloseClick();
        PopFragmentController.getInstance().closeAll();
    }

    @Override
    protected void initContent() {
        setTitleText("");
        setTitleVisible(false);
        setBackVisible(false);

        userService = SdkManager.getNavigator();
        closeView = (TextView) findViewById(R.id.tv_close);

        // 5000 ms in total with 1000 ms ticks; the reference is kept so onDetachedFromWindow can
        // cancel it.
        closeTimer = new CloseCountDownTimer(5000, 1000).start();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int thirdHeight = SdkManager.getDeviceIdProvider().getScreenHeight() / 3;

        if (Q1Sdk.getInstance().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.CENTER;
        }

        setCancelable(true);
        // The back key can cancel the dialog, but a tap outside it can't.
        setCanceledOnTouchOutside(false);
        window.setAttributes(params);
    }

    /**
     * The timer stops when the dialog leaves the window; initContent starts a new one when it
     * comes back.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_role;
    }

    @Override
    public String getPageId() {
        return null;
    }

    private class CloseCountDownTimer extends CountDownTimer {

        public CloseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (closeView != null) {
                // Integer division drops the fraction, so 3400 ms left shows as the close text
                // followed by 3s.
                closeView.setText(ResUtils.getString(R.string.q1_close) + millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (closeView != null) {
                closeView.setText(ResUtils.getString(R.string.q1_close));
            }
            // On expiry the dialog runs the same teardown as a tap on the label.
            initView();
        }
    }
}
