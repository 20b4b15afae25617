/*
 * Builds a non-cancelable red packet dialog on the SDK's current activity, with an optional title,
 * a close button and a receive button. show() switches the red packet service on. Either button
 * dismisses the dialog and switches the service off again, and the receive button first opens the
 * user center through the navigator.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.service.ServiceManager;

/**
 * 红包中心dialog
 */
public class RedPacketCenterDialog extends Dialog {

    private TextView titleView;
    private ImageView closeButton;
    private ImageView receiveButton;

    /**
     * A null or empty str keeps the title from the layout; any other text replaces it.
     */
    public RedPacketCenterDialog(String str) {
        super(Q1Sdk.getInstance().getActivity());
        // initWindow must run first because it sets the content view; before that, the
        // findViewById calls below would find nothing.
        initWindow();
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        receiveButton = findViewById(R.id.iv_receive);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketCenterDialog.this.dismiss();
                ServiceManager.getRedPacketService().setEnabled(false);
            }
        });
        if(!TextUtils.isEmpty(str)){
            titleView.setText(str);
        }
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketCenterDialog.this.dismiss();
                SdkManager.getNavigator().showUserCenter();
                ServiceManager.getRedPacketService().setEnabled(false);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.dialog_redpack_center;
    }

    protected void initWindow() {
        // The no-title feature has to be requested before setContentView at the end of this
        // method, as the platform requires.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        //设置对话框位置
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // Neither the back key nor an outside touch closes the dialog, so within this class only
        // the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(getLayoutId());
    }

    @Override
    public void show() {
        super.show();
        ServiceManager.getRedPacketService().setEnabled(true);
    }
}
