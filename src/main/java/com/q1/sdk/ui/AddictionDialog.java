/*
 * Anti-addiction dialog built from a message entity. It stops the addiction schedule when its
 * content is built. On confirm it either sends visitors to the upgrade page or ends the session
 * and exits the app. Its page id "AA" is reported as "AA01" on show and "AA99" on dismiss by
 * BaseReportDialog.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AddictionManager;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;

/**
 * 防沉迷弹窗
 */
public class AddictionDialog extends BaseDialog {

    private AddictionEntity entity;
    private BcButtonView confirmButton;
    private UserInfo userInfo;

    public AddictionDialog(AddictionEntity entity) {
        this.entity = entity;
    }

    @Override
    protected void initContent() {
        setTitleText(ResUtils.getString(R.string.q1_tip));
        setTitleVisible(false);
        setBackVisible(false);
        AddictionManager.getInstance().stopSchedule();
        // Read when the content is built, not in the constructor. The code expects the session to
        // hold a user, because isVisitor is called without a null check.
        userInfo = SdkManager.getLoginSession().getUserInfo();

        TextView tvContent = findViewById(ResUtils.getId("tv_content"));
        confirmButton = findViewById(R.id.btn_confirm_bc_aa02);

        // The button label switches to the upgrade text only for visitors when visitor upgrade is
        // enabled.
        if (userInfo.isVisitor() && Q1MetaUtils.isVisitorUpgrade()){
            confirmButton.setText(ResUtils.getString(R.string.q1_trial_upgrade));
        }
        // With a null entity, neither the content text nor the click listener is set, so the
        // button does nothing.
        if (entity == null) {
            return;
        }
        tvContent.setText(entity.getMsg());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_USER_ENSURE_EXIT);
                // Same check as the label set above, so upgrade-eligible visitors go to the
                // upgrade page instead of exiting.
                if (userInfo.isVisitor() && Q1MetaUtils.isVisitorUpgrade()){
                    SdkManager.getNavigator().showVisitorUpgrade(PageFrom.PAGE_FROM_ADDICTION);
                } else {
                    // The session is reset first. After a one-second wait the schedule is stopped,
                    // the addiction flags are reset and the app exits. Any exception in this chain
                    // is swallowed.
                    Q1Sdk.getInstance().resetSession();
                    try {
                        Thread.sleep(1000);
                        AddictionManager.getInstance().stopSchedule();
                        AddictionManager.getInstance().resetAddictionFlags();
                        SdkManager.getDeviceIdProvider().exitApp();
                    } catch (Exception poExp) {
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_addiction;
    }

    @Override
    public String getPageId() {
        return "AA";
    }
}
