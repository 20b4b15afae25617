/*
 * Ban notice dialog. It reports that it was shown and displays the user's lock message or a
 * default text. Confirm ends the session and exits the app; help opens the account contact dialog.
 * Its page id "FH" gives "FH01" and "FH99" reports through BaseReportDialog.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;

/**
 * 封禁提示弹窗
 */
public class BlockTipDialog extends BaseDialog {

    private UserInfo userInfo;
    private BcButtonView confirmButton;

    /**
     * userInfo may be null; the content then keeps the default text.
     */
    public BlockTipDialog(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void initContent() {
        setTitleText(ResUtils.getString(R.string.q1_fh_tip));
        setTitleVisible(false);
        setBackVisible(false);

        // 上报弹窗展示事件
        ReportHelper.reportEvent(ReportConstants.SHOW_BLOCK_UI);

        TextView tvContent = findViewById(ResUtils.getId("tv_content"));
        confirmButton = findViewById(R.id.btn_confirm_bc_fh002);

        // The default text is set first and replaced only when a user exists and carries a
        // non-empty lock message.
        tvContent.setText(ResUtils.getString(R.string.q1_def_fh_tip));
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getIdCardLockedMsg())) {
            tvContent.setText(userInfo.getIdCardLockedMsg());
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.BLOCK_CLICK_CONFIRM);
                // Ends the session, waits one second, then exits the app; exceptions from the wait
                // or the exit are swallowed.
                Q1Sdk.getInstance().resetSession();
                try {
                    Thread.sleep(1000);
                    SdkManager.getDeviceIdProvider().exitApp();
                } catch (Exception poExp) {
                }
            }
        });
        setClickById(R.id.tv_help_bc_fh003, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.BLOCK_CLICK_HELP);
                // The ban tip title is passed as helpText, so the contact dialog shows it instead
                // of its default title.
                SdkManager.getNavigator().showAccountContact(ResUtils.getString(R.string.q1_fh_tip));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_block_tip;
    }

    @Override
    public String getPageId() {
        return "FH";
    }
}
