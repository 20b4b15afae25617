/*
 * Shows a privacy-policy dialog with its title hidden and two buttons, agree and refuse. Each
 * button first closes the dialog. It then stores whether the channel privacy policy should be
 * shown again: false after agreeing, true after refusing. Last, it notifies the optional callback.
 * The layout is looked up by name through ResUtils, and no page id is reported.
 */
package com.q1.sdk.ui;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class ChannelPrivacyPolicyDialog extends BaseDialog {
    /**
     * May be null; both click handlers check it before calling, so the dialog also works without a
     * callback.
     */
    private PrivacyPolicyCallback policyCallback;

    public ChannelPrivacyPolicyDialog(PrivacyPolicyCallback policyCallback) {
        this.policyCallback = policyCallback;
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_user_agreement_privacy_policy);
        setTitleVisible(false);
        findViewById(R.id.btn_agree_bc_pr03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the flag is saved and the callback runs, so the callback
                // sees the dialog already closing.
                onCloseClick();
                Q1SpUtils.saveShouldShowChannelPriPolicy(false);
                if (policyCallback != null) {
                    policyCallback.onAgreed();
                }
            }
        });
        findViewById(R.id.btn_refuse_bc_pr02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
                // Refusing stores true, so the stored flag still asks for the policy to be shown
                // again.
                Q1SpUtils.saveShouldShowChannelPriPolicy(true);
                if (policyCallback != null) {
                    policyCallback.onRefused();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayout("dialog_privacy_policy");
    }

    @Override
    public String getPageId() {
        return null;
    }
}
