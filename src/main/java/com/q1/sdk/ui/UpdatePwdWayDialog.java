/*
 * Lets the user pick one of two ways to change the password, reporting the display and the choice.
 * Debounced clicks on the old-password button open the old password dialog, and clicks on the
 * phone button open the captcha step through the navigator.
 */
package com.q1.sdk.ui;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;

/**
 * 修改密码选择方式 (2个)
 */

public class UpdatePwdWayDialog extends BaseDialog implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pwd_way;
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_update_way);
        // Only the back control is shown; the title text is set, but its view is hidden.
        setTitleVisible(false);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_SELECT_CHANGE_PWD_TYPE_UI);

        findViewById(R.id.btn_old_pwd_bc_sc02).setOnClickListener(this);
        findViewById(R.id.btn_phone_pwd_bc_sc03).setOnClickListener(this);
    }

    @Override
    public String getPageId() {
        return "SC";
    }

    @Override
    public void onClick(View v) {
        // Clicks that AntiShakeUtils treats as repeats are dropped before any report is sent.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_old_pwd_bc_sc02) {
            ReportHelper.reportEvent(ReportConstants.SELECT_CHANGE_PWD_TYPE_CLICK_OLD_PWD);
            SdkManager.getNavigator().showOldPasswordDialog();
        } else if (id == R.id.btn_phone_pwd_bc_sc03) {
            ReportHelper.reportEvent(ReportConstants.SELECT_CHANGE_PWD_TYPE_CLICK_BIND_PHONE);
            SdkManager.getNavigator().showUpdatePwdGetCaptchaDialog();
        }
    }
}
