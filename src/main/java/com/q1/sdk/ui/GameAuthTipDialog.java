/*
 * Reminder dialog that leads to identity authentication. Setup loads the tip string, colours the
 * characters at indexes 12 to 15 with the privacy-tip colour, and records that the tip has been
 * shown. Confirm opens authentication from the SDK page and closes; help opens the
 * encounter-problems page. show and dismiss each add a user action made of page code "GA" plus
 * "01" or "99", then upload the queued actions.
 */
package com.q1.sdk.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcShortButtonView;

/**
 * 游戏授权提醒弹窗
 */
public class GameAuthTipDialog extends BaseSmallDialog {
    private TextView tipText;
    private BcShortButtonView confirmButton;
    /**
     * Prefix for user-action codes; for example "GA" + "01" gives "GA01".
     */
    private static final String pageCode = "GA";

    @Override
    protected void initContent() {
        tipText = ((TextView) findViewById(R.id.tv_tip));
        confirmButton = ((BcShortButtonView) findViewById(R.id.btn_confirm_bc_ga02));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_privacy_tip));
        tipText.setText(ResUtils.getString("q1_auth_tip"));
        // Rebuilt from the plain string so a span can be added to the exact text shown.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipText.getText().toString());
        // Fixed range: start 12 inclusive, end 16 exclusive. The tip string needs at least 16
        // characters, or setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(foregroundColorSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定位置textview的颜色
        tipText.setText(spannableStringBuilder);
        // Stored as soon as the content is set up, whether or not the user confirms.
        Q1SpUtils.saveAuthTipStatus(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getNavigator().showAuthentication(PageFrom.PAGE_FROM_SDK);
                close();
            }
        });
        // 帮助
        setClickById(R.id.tv_help_bc_ga03, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getNavigator().showEncounterProblems();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_auth_tip;
    }

    @Override
    public void dismiss() {
        // The action is queued and uploaded before super.dismiss.
        SdkManager.getReportDataManager().addUserAction(pageCode + "99");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
        super.dismiss();
    }

    @Override
    public void show() {
        // The view is shown first, then the "01" action is recorded and uploaded.
        super.show();
        SdkManager.getReportDataManager().addUserAction(pageCode + "01");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
    }
}
