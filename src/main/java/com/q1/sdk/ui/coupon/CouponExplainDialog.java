/*
 * Shows a title and a body text passed in by the caller, with a single confirm button that cancels
 * the dialog. Cancelling, rather than dismissing, lets the cancel listener set by the opener run.
 */
package com.q1.sdk.ui.coupon;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.ui.BaseDialog;

/**
 * 代金券 - 说明弹窗
 */
public class CouponExplainDialog extends BaseDialog {

    private final String title;
    private final String content;

    public CouponExplainDialog(Context context, String title, String content) {
        super(context);

        this.title = title;
        this.content = content;
    }

    @Override
    protected void initContent() {
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() fires the OnCancelListener, which the coupon sheets use to show
                // themselves again; dismiss() would not fire it.
                cancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_explain;
    }

    @Override
    public String getPageId() {
        // This dialog has no page id of its own.
        return null;
    }
}
