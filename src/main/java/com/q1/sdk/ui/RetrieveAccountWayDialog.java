/*
 * Offers three ways to recover an account and reports the display and each choice. initContent
 * stores the navigator and registers this dialog as the click listener for the three buttons, so
 * onClick depends on initContent having run. onClick drops clicks that AntiShakeUtils marks
 * invalid. It then routes the phone button to the captcha query, the local login button to either
 * the stored-accounts result or the ID card form, and the third button to the contact dialog.
 */
package com.q1.sdk.ui;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.utils.AntiShakeUtils;

import java.util.List;

public class RetrieveAccountWayDialog extends BaseDialog implements View.OnClickListener {
    private AccountNavigator navigator;
    /**
     * Set by the caller: 0 makes the title back button go back one step, and any other value
     * closes the dialog instead.
     */
    private int type = 0;

    public RetrieveAccountWayDialog(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_account_way;
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_retrieve_account_way);
        ReportHelper.reportEvent(ReportConstants.SHOW_SELECT_FIND_ACCOUNT_TYPE_UI);
        setTitleVisible(true);
        getTitleView().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    onBackClick();
                } else {
                    onCloseClick();
                }
            }
        });
        navigator = SdkManager.getNavigator();
        findViewById(R.id.btn_retrieve_account_phone_bc_sf02).setOnClickListener(this);
        findViewById(R.id.btn_retrieve_account_local_login_bc_sf03).setOnClickListener(this);
        findViewById(R.id.btn_retrieve_account_no_bc_sf04).setOnClickListener(this);
    }

    @Override
    public String getPageId() {
        return "SF";
    }

    @Override
    public void onClick(View v) {
        // The debounce check comes before any reporting, so a rejected repeat tap sends no event.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_retrieve_account_phone_bc_sf02) {
            ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_PHONE);
            navigator.showQueryAccountCaptchaDialog();
        } else if (viewId == R.id.btn_retrieve_account_local_login_bc_sf03) {
            ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_lOCAL_LOGIN);
            List<RetrieveAccountEntity> accounts = SdkManager.getAccountManager().getRetrieveAccounts();
            // Local records decide the next screen. For example, two stored entries open the
            // result dialog listing both, tagged as coming from local storage, while an empty list
            // sends the user to the ID card form.
            if (accounts.size() > 0) {
                JumpBuilder jumpBuilder = new JumpBuilder();
                jumpBuilder.setAccountList(accounts);
                navigator.showQueryAccountResult(RetrieveSource.RETRIEVE_FROM_LOCAL_SD, jumpBuilder);
            } else {
                navigator.showQueryIdCardFormDialog();
            }
        } else if (viewId == R.id.btn_retrieve_account_no_bc_sf04) {
            ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_SERVICE);
            navigator.showAccountContactDialog();
        }
    }
}
