/*
 * Plain dialog shown to a visitor. The bind and register buttons open the binding and upgrade
 * screens, both tagged PAGE_FROM_SDK_FREE, and cancel runs LoginHelper.handleFreePayCancel and
 * then closes.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.ui.BaseDialog;

public class VisitorFreeHintDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Taken from SdkManager in initContent, so onClick relies on initContent having run first.
     */
    private AccountNavigator visitorController;

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_friendly_tips);
        // The title resource is set, but the title itself is hidden.
        setTitleVisible(false);
        visitorController = SdkManager.getNavigator();
        Button registerButton = (Button) findViewById(R.id.btn_register);
        View binderBtn = findViewById(R.id.btn_binding_account);
        registerButton.setOnClickListener(this);
        binderBtn.setOnClickListener(this);
        TextView cancelTv = (TextView) findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
        LoginConfig config = SdkManager.getLoginConfig();
        int payMode = config.getPayMode();
        // Only pay mode 2 relabels cancel as q1_direct_payment; the click still runs the same
        // cancel handling.
        if (payMode == 2) {
            cancelTv.setText(R.string.q1_direct_payment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor_free_hint;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_binding_account) {
            visitorController.showBindingAccount(PageFrom.PAGE_FROM_SDK_FREE);
        } else if (id == R.id.btn_register) {
            visitorController.showVisitorUpgrade(PageFrom.PAGE_FROM_SDK_FREE);
        } else if (id == R.id.tv_cancel) {
            // The free-pay cancel handling runs before the dialog is closed.
            LoginHelper.handleFreePayCancel();
            onCloseClick();
        }
    }
}
