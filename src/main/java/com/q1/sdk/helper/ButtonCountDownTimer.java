/*
 * Drives a Button through a countdown. While it ticks, the button is unclickable and shows the
 * whole seconds left; when time runs out or finishNow is called, it shows the finish text and
 * becomes clickable again.
 */
package com.q1.sdk.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 对button进行倒计时
 */
public class ButtonCountDownTimer extends CountDownTimer {
    //倒计时结束后的text
    private String finishText;
    //需要被控制的button
    private Button button;

    //不调用start()或者调用了cancel()则不会调onFinish()
    public ButtonCountDownTimer(Button b, String finishText, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.finishText = finishText;
        this.button = b;
    }

    /**
     * finish当前timer
     */
    public void finishNow() {
        // cancel stops further ticks and suppresses the timer's own onFinish, so onFinish is
        // called here directly to restore the button at once.
        this.cancel();
        onFinish();
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        if (button != null) {
            button.setText(finishText);
            button.setClickable(true);
        }
    }

    /**
     * 倒计时中
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (button != null) {
            button.setClickable(false);
            // Integer division drops the fraction: 59,500 ms left shows "59S".
            button.setText(millisUntilFinished / 1000 + "S");
        }
    }
}
