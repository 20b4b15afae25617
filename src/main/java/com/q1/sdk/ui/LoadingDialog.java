/*
 * Shows a cancelable spinner dialog: initContent finds the RotateLoading view in dialog_loading
 * and starts it, and the spinner stops when the dialog leaves the window; it has no page id.
 */
package com.q1.sdk.ui;

import com.q1.sdk.R;
import com.q1.sdk.widget.RotateLoading;

public class LoadingDialog extends BaseDialog {

    private RotateLoading loadingView;

    public LoadingDialog() {
        // Transparent window background so only the spinner is visible.
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initContent() {
        loadingView = (RotateLoading) findViewById(R.id.view_loading);
        loadingView.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // loadingView is set in initContent, so this relies on that having run; isStart keeps stop
        // from being called on an idle spinner.
        if (loadingView.isStart()) {
            loadingView.stop();
        }
    }
}
