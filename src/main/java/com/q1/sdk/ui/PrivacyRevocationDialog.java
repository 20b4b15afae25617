/*
 * Asks the user whether to withdraw privacy consent, with the dialog built on a given activity.
 * Cancel keeps consent: it calls onAgreed and closes the dialog. OK clears both stored policy
 * flags, reports the refusal, waits 500 ms, calls exitApp and then onRefused.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1SpUtils;

public class PrivacyRevocationDialog extends BaseSmallDialog {

    private PrivacyPolicyCallback callback;

    public PrivacyRevocationDialog(Activity activity,PrivacyPolicyCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void initContent() {
        findViewById(R.id.btn_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call the callback without a null check, so the constructor must be
                // given a non-null one.
                callback.onAgreed();
                close();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Q1SpUtils.savePolicy(false);
                ReportManager.getInstance().reportPrivacyNotAgree();
                Q1SpUtils.saveAgreePrivacyPolicy(false);

                // If the sleep is interrupted, exitApp is skipped but onRefused below still runs.
                try{
                    Thread.sleep(500);
                    SdkManager.getDeviceIdProvider().exitApp();
                }catch (Exception exception){

                }

                callback.onRefused();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_revocation;
    }
}
