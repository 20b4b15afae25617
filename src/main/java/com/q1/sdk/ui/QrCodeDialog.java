/*
 * Shows a centred dialog, reported on display, whose checkbox is backed by the preference key
 * q1_fzp_state. The checkbox starts from the stored value. Both the checkbox and the tv_close text
 * change it, and each change is written back to the preference and reported through reportNoShow
 * with the new state and a time. The iv_close image reports its own event, calls
 * PopUtils.closeQrCodeEffect and then closes the dialog through onCloseClick.
 */
package com.q1.sdk.ui;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.TimeUtils;

public class QrCodeDialog extends BaseDialog {
    /**
     * Holds the preference value read when the content is built; later changes go to the checkbox
     * and the preference, not to this field.
     */
    private boolean fzpState;
    private CheckBox checkBox;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qr_code;
    }

    @Override
    protected void initContent() {
        setTitleText("");
        setTitleVisible(false);
        setBackVisible(false);
        Window window = this.getWindow();

        ReportHelper.reportEvent(ReportConstants.SHOW_ANTI_FRAUD_UI);

        WindowManager.LayoutParams lp = window.getAttributes();
        //设置对话框位置
        lp.gravity = Gravity.CENTER;
        // The back key can dismiss the dialog, while touches outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        window.setAttributes(lp);

        //是否选中7天不再展示
        checkBox = findViewById(R.id.checkbox);
        fzpState = SpUtils.getBoolean("q1_fzp_state");
        checkBox.setChecked(fzpState);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(isChecked);
                SpUtils.putBoolean("q1_fzp_state", isChecked);
                reportNoShow(isChecked);
            }
        });

        //点击文字切换选中状态
        View view = findViewById(R.id.tv_close);
        // setChecked fires the checkbox listener above whenever the state actually flips, so each
        // tap here also runs that listener's store and report, on top of the ones in this branch.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    SpUtils.putBoolean("q1_fzp_state", false);
                    reportNoShow(false);
                } else {
                    checkBox.setChecked(true);
                    SpUtils.putBoolean("q1_fzp_state", true);
                    reportNoShow(true);
                }
            }
        });

        //关闭当前弹窗
        View v = findViewById(R.id.iv_close);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.ANTIFRAUD_CLICK_CLOSE_UI);
                PopUtils.closeQrCodeEffect();
                onCloseClick();
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * 防诈骗弹窗不再展示 点击上报
     * 传参：是否选中状态--isSelect
     * 当前时间--time
     */
    public void reportNoShow(boolean type) {
        // The time parameter is built from whole seconds: System.currentTimeMillis() is divided by
        // 1000 with integer division, so 12345 ms becomes 12 before TimeUtils.conversionTime
        // formats it.
        ReportHelper.reportEventWithParams(ReportConstants.ANTIFRAUD_CLICK_WEEK_NO_SHOW,
                ReportParamsBuilder.create().put(ReportConstants.IS_SELECT, type)
                        .put(ReportConstants.TIME, TimeUtils.conversionTime(System.currentTimeMillis() / 1000)).build()
        );
    }
}
