/*
 * Small dialog with a message and a single confirm button. A click passes to the listener if one
 * is set, and the dialog never closes itself on confirm. setButtonText changes the label only
 * after initContent has assigned the button; before that it silently does nothing.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.widget.BcShortButtonView;

/**
 * 只有一个确认按钮的对话框
 */
public class ConfirmDialog extends BaseSmallDialog {
    private final String message;
    private final ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirmClick(View v);
    }

    private BcShortButtonView confirmButton; // 提交按钮

    public ConfirmDialog(String message, ConfirmListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_tip);
        setTitleVisible(false);
        setBackVisible(false);
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (BcShortButtonView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means the click does nothing. Closing is always up to the listener.
                if (listener == null) {
                    return;
                }
                listener.onConfirmClick(v);
            }
        });
        tipView.setText(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    /**
     * 设置按钮的文案
     */
    public void setButtonText(String buttonText) {
        // Guards calls made before initContent; the label passed then is dropped, not remembered.
        if (confirmButton == null) {
            return;
        }
        confirmButton.setText(buttonText);
    }
}
