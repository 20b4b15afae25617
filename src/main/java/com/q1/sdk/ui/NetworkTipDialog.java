/*
 * Tells the user the device is offline, with a button that opens network settings through
 * NetWorkUtils and a text link that closes the dialog. On Xiaomi phones at API level 31 or above
 * it swaps in a different tip string and rebuilds it as HTML with the quoted keyword highlighted.
 * Both show and dismiss record the user action NT99 and then upload queued actions under
 * USER_ACTION_CODE.
 */
package com.q1.sdk.ui;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.utils.NetWorkUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;

public class NetworkTipDialog extends BaseSmallDialog {

    private static final String pageCode = "NT";

    private BcButtonView confirmButton;

    private TextView closeTipView,tipView;

    @Override
    protected void initContent() {
        confirmButton = (BcButtonView) findViewById(R.id.btn_confirm_bc_nt02);
        closeTipView = (TextView) findViewById(R.id.tv_close_tip_bc_nt03);
        tipView = (TextView)findViewById(R.id.tv_tip);

        // 设置提示内容
        if (NetWorkUtils.isXiaomiPhone() && Build.VERSION.SDK_INT >= 31) {
            tipView.setText(ResUtils.getString(R.string.q1_not_online_xiaomi_tip));

            // Highlighting only runs on a non-empty string, and any exception while building or
            // parsing the HTML is printed and leaves the plain text in place.
            if (!TextUtils.isEmpty(tipView.getText().toString())){
                try {
                    String keywords = highlightKeywords(tipView.getText().toString(),new String[]{"\"联网控制\""});
                    tipView.setText(Html.fromHtml(keywords));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetWorkUtils.settingNetwork(getContext());
            }
        });

        closeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Turns newlines into <br /> tags so line breaks survive Html.fromHtml, then wraps every
     * occurrence of each keyword, quotes included, in a bold font tag with colour #BC9600.
     * Example: a\n"K" with keyword "K" becomes a<br /> followed by the keyword inside the font and
     * strong tags.
     */
    private String highlightKeywords(String originalText, String[] keywords) {
        String text = originalText.replace("\n", "<br />").replace(" ", " ");
        for (String keyword : keywords) {
            text = text.replace(keyword, "<font color=\"#BC9600\"><strong>" + keyword + "</strong></font>");
        }

        return text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_network_tip;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The action is recorded after the superclass has dismissed the dialog.
        SdkManager.getReportDataManager().addUserAction("NT99");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
    }

    @Override
    public void show() {
        super.show();
        SdkManager.getReportDataManager().addUserAction("NT99");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
    }

}
