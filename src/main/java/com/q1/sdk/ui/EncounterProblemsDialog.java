/*
 * Help page. If the login config provides a non-empty help message, the go button is hidden and
 * the message is shown as HTML with tappable links. Otherwise the go button opens phone login. The
 * page reports the id "NH".
 */
package com.q1.sdk.ui;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;

public class EncounterProblemsDialog extends BaseDialog {
    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_need_help);
        setTitleVisible(true);
        setBackVisible(false);
        BcButtonView goButton = (BcButtonView) findViewById(R.id.btn_go_bc_nh02);
        TextView msgTv = (TextView) findViewById(R.id.tv_desc);

        ResUtils.getString(R.string.q1_account_not_bind_phone);
        String  endEncounterMsg  = SdkManager.getLoginConfig().getHelpMessage();
        // An empty or null help message falls back to the go button.
        if(!TextUtils.isEmpty(endEncounterMsg)){
            goButton.setVisibility(View.GONE);
            msgTv.setText(Html.fromHtml(endEncounterMsg));
            // Needed for links in the HTML to react to taps; without it they render but do
            // nothing.
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            // bindClick is used only in this branch, so the hidden button gets no handler.
            bindClick(goButton, new BaseReportDialog.ClickCallback2() {
                @Override
                public void onClick2(View view) {
                    SdkManager.getNavigator().showPhoneLoginDialog();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_encounter_preblems;
    }

    @Override
    public String getPageId() {
        return "NH";
    }
}
