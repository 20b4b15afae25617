/*
 * Shows a help dialog whose title comes from a resource or from a caller string. Its body is a
 * button leading to phone login, or, when the login config supplies a help message, that message
 * rendered as HTML with the button hidden. It sends no page reports, since getPageId returns null.
 */
package com.q1.sdk.ui;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.widget.BcButtonView;

/**
 * 需要帮助的弹窗
 */
public class AccountContactDialog extends BaseDialog {

    /**
     * Stays empty for the no-argument constructor, which keeps the resource title.
     */
    private String helpText = "";

    public AccountContactDialog() {
    }

    public AccountContactDialog(String helpText) {
        this.helpText = helpText;
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_need_help);
        if (!TextUtils.isEmpty(helpText)){
            setTitleText(helpText);
        }
        setTitleVisible(true);
        setBackVisible(false);


        final BcButtonView btnGoBc = findViewById(R.id.btn_go_bc_nh02);
        TextView tvDesc = findViewById(R.id.tv_desc);

        String tip = SdkManager.getLoginConfig().getHelpMessage();
        if (!TextUtils.isEmpty(tip)){
            btnGoBc.setVisibility(View.GONE);
            tvDesc.setText(Html.fromHtml(tip));
            // Without this movement method, links inside the HTML would be shown but would not
            // respond to taps.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The listener is attached even when the button has been hidden.
        btnGoBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps rejected by the anti-shake check are dropped.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                SdkManager.getNavigator().showPhoneLoginDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_encounter_preblems;
    }

    @Override
    public String getPageId() {
        // A null id makes BaseReportDialog log a warning and skip its show and dismiss reports.
        return null;
    }
}
