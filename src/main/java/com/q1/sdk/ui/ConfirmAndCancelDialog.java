/*
 * Small tip dialog with a confirm button and a cancel button whose texts are all fixed at
 * construction. initContent looks up the three views and fills in their texts, then calls
 * initWindow to attach the click handlers. That order is required because initWindow uses the
 * button fields that initContent assigns. Confirm notifies the listener and closes the dialog only
 * when dismissOnConfirm is true. Cancel notifies the listener and always closes.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.widget.BcShortButtonView;
import com.q1.sdk.widget.BcShortWhiteButtonView;

/**
 * 确认和取消按钮对话框
 *
 */
public class ConfirmAndCancelDialog extends BaseSmallDialog {
    private final String tipText;
    private final String confirmText;
    private final String cancelText;
    /**
     * When false, confirm leaves the dialog open, so the listener must close it, for example after
     * checking input.
     */
    private final boolean dismissOnConfirm;
    /**
     * May be null; both handlers skip the notification in that case but still apply their closing
     * rule.
     */
    private final ConfirmCancelListener listener;

    public interface ConfirmCancelListener {
        void onConfirmClick(View v);

        void onCancelClick(View v);
    }

    private TextView tipView; // 提示信息
    private BcShortButtonView confirmButton; // 提交按钮
    private BcShortWhiteButtonView cancelButton; // 取消按钮

    public ConfirmAndCancelDialog(String tip, String confirmText, String cancelText, boolean dismissOnConfirm, ConfirmCancelListener listener) {
        this.tipText = tip;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.dismissOnConfirm = dismissOnConfirm;
        this.listener = listener;
    }

    /**
     * 设置弹窗监听
     */
    private void initWindow() {
        // Runs only after initContent has assigned confirmButton and cancelButton; called earlier,
        // these fields would be null and setOnClickListener would throw.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(v);
                }
                // The listener runs before dismiss, so it can still read dialog state.
                if (dismissOnConfirm) {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
                // Cancel closes unconditionally, whatever dismissOnConfirm says.
                dismiss();
            }
        });
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_tip);
        setTitleVisible(false);
        setBackVisible(false);

        // 初始化视图
        tipView = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (BcShortButtonView) findViewById(R.id.btn_ok);
        cancelButton = (BcShortWhiteButtonView) findViewById(R.id.btn_cancel);

        // 设置显示内容
        tipView.setText(tipText);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);

        // 绑定响应事件
        initWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_cancel;
    }
}
