/*
 * Shows or hides the privacy-policy row according to the login config and ties the page's agree
 * checkbox to a stored flag, so agreement made on one dialog is restored on the next.
 * isPolicyAgreed is what callers consult before acting.
 */
package com.q1.sdk.mvp.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.ProtocolTextView;

/**
 * Description:控制 隐私政策 同意框
 */
public class PolicyCheckHelper {
    private final Dialog dialog;
    private CheckBox policyCheckBox;

    public PolicyCheckHelper(Dialog dialog, String viewSuffix) {
        this.dialog = dialog;
        bindViews(viewSuffix);
    }

    private void bindViews(String viewSuffix) {
        RelativeLayout protocolLayout = dialog.getWindow().getDecorView().findViewById(R.id.rl_protocol);
        ProtocolTextView protocolTextView = dialog.getWindow().getDecorView().findViewById(R.id.tv_protocol);
        // The checkbox id comes from the page suffix: LA gives chk_agree_bc_la97.
        policyCheckBox = (CheckBox) dialog.getWindow().getDecorView().findViewById(ResUtils.getId("chk_agree_bc_" + viewSuffix.toLowerCase() + "97"));

        if (SdkManager.getLoginConfig().needShowPrivacyPolicy()) {
            protocolLayout.setVisibility(View.VISIBLE);
            Q1LogUtils.d("needShowPrivacyPolicy:VISIBLE");
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
        // If either view is missing, the row visibility is still applied but no state is wired.
        if (protocolTextView == null || policyCheckBox == null) {
            return;
        }

        // The box starts from the saved flag, and every toggle writes it back immediately.
        policyCheckBox.setChecked(Q1SpUtils.hasPolicy());
        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Q1SpUtils.savePolicy(isChecked);
            }
        });
        // Hands the checkbox to the protocol text so that view can act on it.
        protocolTextView.setCheckBox(policyCheckBox);
    }

    /**
     * 是否协议同意状态
     */
    public boolean isPolicyAgreed() {
        // With the policy box hidden there is nothing to agree to here. Short-circuiting keeps the
        // checkbox untouched in that case.
        return !SdkManager.getLoginConfig().needShowPrivacyPolicy() || policyCheckBox.isChecked();
    }
}
