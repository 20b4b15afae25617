/*
 * Dialog base that ties page reporting to visibility: show and dismiss record the page id with the
 * suffix "01" or "99" and upload user actions. The bindClick helpers attach click callbacks and
 * check the view and callback for null. Subclasses supply the page id; a null or empty id skips
 * reporting and logs a warning.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.analytics.SensorsDataAPI;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.utils.Q1LogUtils;

public abstract class BaseReportDialog extends Dialog {
    public BaseReportDialog(Context context) {
        super(context);
    }

    public BaseReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseReportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置按钮点击事件
     */
    protected void bindClickById(int viewId, ClickCallback2 clickCallback) {
        // A missing id gives a null view, which bindClick logs and ignores.
        View view = findViewById(viewId);
        bindClick(view, clickCallback);
    }

    /**
     * 设置按钮点击事件
     */
    protected void bindClick(View view, final ClickCallback2 clickCallback) {
        if (view == null) {
            Q1LogUtils.e("点击的view为空，请检查");
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the view with a listener that does nothing.
                if (clickCallback != null) {
                    clickCallback.onClick2(v);
                }
            }
        });
    }

    protected interface ClickCallback2 {
        void onClick2(View v);
    }

    /**
     * 返回当前页面PageID
     *
     * @return
     */
    public abstract String getPageId();

    @Override
    public void show() {
        // Tracking runs on every call, but the page report below runs only when the dialog is not
        // already visible, so showing twice sends one "01" report.
        SensorsDataAPI.getInstance().trackDialog(Q1Sdk.getInstance().getActivity(), this);
        if (!isShowing()) {
            if (TextUtils.isEmpty(getPageId())) {
                Q1LogUtils.w("当前页面无PageId，不进行数据上报");
            } else {
                RequestHelper.onPageShow(getPageId());
                SdkManager.getReportDataManager().addUserAction(getPageId() + "01");
                SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Checked before super.dismiss clears the showing state; dismissing a hidden dialog sends
        // no "99" report.
        if (isShowing()) {
            if (TextUtils.isEmpty(getPageId())) {
                Q1LogUtils.w("当前页面无PageId，不进行数据上报");
            } else {
                SdkManager.getReportDataManager().addUserAction(getPageId() + "99");
                SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
            }
        }
        super.dismiss();
    }
}
