/*
 * Asks the user to confirm refusing the user agreement and privacy policy. Cancel reports the
 * click and closes the dialog. Confirm stores the refusal, tells CallbackManager and reports it,
 * then dismisses after a short pause and either exits the app or hands over to the callback. show
 * records EP01 and dismiss records EP99, each only when the showing state actually changes.
 */
package com.q1.sdk.ui;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResTransManager;
import com.q1.sdk.utils.ResUtils;

public class PrivacyConfirmationDialog extends BaseSmallDialog {

    private static final String pageCode = "EP";

    private PrivacyPolicyCallback callback;

    public PrivacyConfirmationDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initContent() {
        setTitleRes(ResTransManager.R(R.string.q1_user_agreement_privacy_policy));
        setTitleVisible(false);
        // 温馨提示
        ReportHelper.reportEvent(ReportConstants.SHOW_CONFIRM_PRIVACY_POLICY_UI);
        findViewById(R.id.btn_cancel_bc_ep02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.PRI_CLICK_AGREEMENT_CANCEL);
                close();
            }
        });
        findViewById(R.id.btn_ok_bc_ep03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.PRI_CLICK_AGREEMENT_CONFIRM);
                // Both stored policy flags are set false and listeners are told before the report
                // and the exit, so the saved state shows the refusal even if the app then ends.
                Q1SpUtils.savePolicy(false);
                Q1SpUtils.saveAgreePrivacyPolicy(false);
                CallbackManager.getInstance().onAgreePriCallback(false);
                ReportManager.getInstance().reportPrivacyNotAgree();
                try{
                    // Sleeps 500 ms on the calling thread before dismissing; if the sleep is
                    // interrupted, dismiss is skipped but the code below still runs.
                    Thread.sleep(500);
                    dismiss();
                }catch (Exception exception){

                }
                // With no callback, refusing ends the app through exitApp; with one, onRefused
                // decides what happens next.
                if (callback == null) {
                    SdkManager.getDeviceIdProvider().exitApp();
                } else {
                    callback.onRefused();
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {

        // The layout is resolved by name at run time through ResUtils instead of a generated
        // resource id.
        return ResUtils.getLayout("dialog_privacy_confirmation");
    }


    @Override
    public void dismiss() {
        // The isShowing guards stop repeated calls from recording EP99 or EP01 twice; unlike other
        // dialogs here, nothing is uploaded.
        if (isShowing()) {
            SdkManager.getReportDataManager().addUserAction("EP99");
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            SdkManager.getReportDataManager().addUserAction("EP01");
        }
        super.show();
    }

}
