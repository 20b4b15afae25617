package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;

/**
 * Bind prompts and navigation. Each step-aware call carries the RetrieveSource.NextStep to
 * continue with.
 */
public interface ActionBindView {
    void showBindTip(String title, String msg, String accountId, int rebind, RetrieveSource.NextStep step);

    void showAccount(String title, String accountId, String phoneNum);

    void onRebind(RetrieveSource.NextStep step, int rebind, String msg);

    void jump(RetrieveSource.NextStep step, JumpBuilder builder, String bindInfos);
}
