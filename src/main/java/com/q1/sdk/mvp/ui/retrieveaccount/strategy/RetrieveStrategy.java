/*
 * Contract the retrieve-account screen delegates to: a show hook, hiding and setting the tip, and
 * the action taken on the chosen account.
 */
package com.q1.sdk.mvp.ui.retrieveaccount.strategy;

import android.widget.TextView;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;

public interface RetrieveStrategy {
    void show();

    void hideTip(TextView tvTip);

    void setTip(TextView tvTip, String str);

    void execute(JumpBuilder builder, RetrieveAccountEntity entity);
}
