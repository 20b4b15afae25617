/*
 * Small tip dialog for real-name authentication. It shows either a caller text or a default
 * resource text with one coloured range. BaseSmallDialog does no page reporting, so this dialog
 * itself reports "RT01" after show and "RT99" before dismiss, uploading each at once.
 */
package com.q1.sdk.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcShortButtonView;

/**
 * 实名认证提示弹窗
 */
public class AuthTipDialog extends BaseSmallDialog {

    private TextView tipView;
    private BcShortButtonView confirmButton;

    /**
     * Empty means the default text path is used.
     */
    private String text = "";
    private static final String PAGE_ID = "RT";

    public AuthTipDialog() {
    }

    public AuthTipDialog(String text) {
        this.text = text;
    }

    @Override
    protected void initContent() {
        tipView = findViewById(R.id.tv_tip);
        confirmButton = findViewById(R.id.btn_confirm_bc_rt02);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_privacy_tip));
        if (TextUtils.isEmpty(text)) {
            tipView.setText(ResUtils.getString("q1_auth_tip"));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tipView.getText().toString());
            // Colours characters 12 to 15 of the default text, so that text must be at least 16
            // characters long for setSpan to accept the range. Only this default path marks the
            // tip as shown in Q1SpUtils.
            spannableString.setSpan(foregroundColorSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableString);
            Q1SpUtils.saveAuthTipStatus(true);
        } else {
            tipView.setText(text);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() calls dismiss, which sends the "RT99" report.
                close();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auth_tip;
    }

    @Override
    public void dismiss() {
        // Unlike BaseReportDialog, this reports on every call, even when the dialog is not
        // showing.
        SdkManager.getReportDataManager().addUserAction(PAGE_ID + "99");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        SdkManager.getReportDataManager().addUserAction(PAGE_ID + "01");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
    }
}
