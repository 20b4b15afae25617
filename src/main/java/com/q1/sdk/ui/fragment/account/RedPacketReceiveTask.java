package com.q1.sdk.ui.fragment.account;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.ui.ConfirmAndCancelDialog;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.ui.fragment.RedPacketFragment;
import com.q1.sdk.utils.ResUtils;

/**
 * Claim of cash red-packet rewards (mode 1): the player confirms the amount first, then the
 * records are claimed like any other claim of the page.
 */
public class RedPacketReceiveTask {
    private final Integer[] recordIds;
    private final int id;
    private final double amount;

    /**
     * id is the record id for a single claim and the task type id for a one-key claim; amount is
     * in yuan. type is 0 for every claim of the task list and does not change the claim.
     */
    public RedPacketReceiveTask(int type, Integer[] recordIds, int id, double amount) {
        this.recordIds = recordIds;
        this.id = id;
        this.amount = amount;
    }

    public void start(final BaseFragment from) {
        if (!(from instanceof RedPacketFragment)) {
            return;
        }
        // A single claim carries its own record id; the report keys tell one-key (1) from single (2).
        final int claimType = recordIds.length == 1 && recordIds[0] == id ? 2 : 1;
        String tip = "领取 " + amount + ResUtils.getString(R.string.q1_element) + "？";
        new ConfirmAndCancelDialog(tip, "领取", ResUtils.getString(R.string.q1_cancel), true,
                new ConfirmAndCancelDialog.ConfirmCancelListener() {
                    @Override
                    public void onConfirmClick(View v) {
                        ((RedPacketFragment) from).receiveRedPackets(id, recordIds, claimType);
                    }

                    @Override
                    public void onCancelClick(View v) {
                    }
                }).show();
    }
}
