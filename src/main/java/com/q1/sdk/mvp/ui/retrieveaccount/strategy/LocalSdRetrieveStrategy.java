/*
 * Retrieval path for locally stored accounts. It picks a login screen from the entity's recorded
 * login type, but only when the matching login method is enabled in LoginConfig. show does
 * nothing, hideTip hides the tip, and setTip writes fixed text.
 */
package com.q1.sdk.mvp.ui.retrieveaccount.strategy;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

public class LocalSdRetrieveStrategy implements RetrieveStrategy {

    @Override
    public void show() {

    }

    @Override
    public void hideTip(TextView tvTip) {
        tvTip.setVisibility(View.GONE);
    }

    @Override
    public void setTip(TextView tvTip, String str) {
        tvTip.setText(ResUtils.getString(R.string.q1_all_account_other));
    }

    @Override
    public void execute(JumpBuilder jumpEntity, RetrieveAccountEntity entity) {
        JumpBuilder jumpBuilder = new JumpBuilder();
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        // Branches are tried in the order 2, 1, 3. Types 1 and 3 also need an 11-digit numeric
        // user name, and type 3 needs the one-key helper to report available. If no branch
        // matches, for example type 1 with phone login disabled, no screen is opened.
        if (entity.getLoginType() == 2 && loginConfig.isAccountLoginEnabled()) {
            jumpBuilder.setAccount(entity.getUserName());
            jumpBuilder.setOldPass(entity.getPwd());
            SdkManager.getNavigator().showAccountLoginRegister(jumpBuilder);
        } else if (entity.getLoginType() == 1 && MatcherUtils.isNumber11(entity.getUserName())
                && loginConfig.isPhoneLoginEnabled()) {
            jumpBuilder.setAccount(entity.getUserName());
            SdkManager.getNavigator().showPhoneLogin(jumpBuilder);
        } else if (entity.getLoginType() == 3 && MatcherUtils.isNumber11(entity.getUserName()) &&
                SdkManager.getOneKeyLoginHelper().isAvailable() && loginConfig.isOneKeyLoginEnabled()) {
            SdkManager.getNavigator().showQuickLoginDialog();
        }
    }
}
