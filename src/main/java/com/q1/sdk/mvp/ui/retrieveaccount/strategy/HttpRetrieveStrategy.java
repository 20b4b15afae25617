/*
 * Retrieval path that sends the user to a login screen chosen by the shape of the stored user
 * name. It reports nothing on show, and hideTip hides the tip view.
 */
package com.q1.sdk.mvp.ui.retrieveaccount.strategy;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class HttpRetrieveStrategy implements RetrieveStrategy {

    @Override
    public void show() {

    }

    @Override
    public void hideTip(TextView tvTip) {
        tvTip.setVisibility(View.GONE);
    }

    @Override
    public void setTip(TextView tvTip, String str) {
        // str is ignored here; the tip is always the fixed q1_all_account_other text.
        tvTip.setText(ResUtils.getString(R.string.q1_all_account_other));
    }

    @Override
    public void execute(JumpBuilder jumpEntity, RetrieveAccountEntity entity) {
        JumpBuilder jumpBuilder = new JumpBuilder();
        // An 11-digit numeric name opens phone login with only the account prefilled. Any other
        // name opens account login with the saved password set as the old password. jumpEntity is
        // not read.
        if (MatcherUtils.isNumber11(entity.getUserName())) {
            jumpBuilder.setAccount(entity.getUserName());
            SdkManager.getNavigator().showPhoneLogin(jumpBuilder);
        } else {
            jumpBuilder.setAccount(entity.getUserName());
            jumpBuilder.setOldPass(entity.getPwd());
            SdkManager.getNavigator().showAccountLoginRegister(jumpBuilder);
        }
    }
}
