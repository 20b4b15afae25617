/*
 * Debug page that shows the constructor's message as its title text. Back returns to the previous
 * small dialog through the navigator. Close resets LeftTopDialog's click counter to 0 and
 * dismisses every small dialog.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

public class DebugNoPrivateDialog extends BaseSmallDialog {

    private ImageView backButton ;
    private ImageView closeButton;
    private TextView titleView2;
    private String message;

    public DebugNoPrivateDialog(String msg) {
        // Stored until initContent, which puts it in the title view.
        message = msg;
    }

    @Override
    protected void initContent() {
        backButton = (ImageView) findViewById(R.id.iv_debug_back);
        closeButton = (ImageView) findViewById(R.id.iv_debug_close);
        titleView2 = (TextView) findViewById(R.id.tv_title);
        titleView2.setText(message);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdkManager.getNavigator().backSmallDialog();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LeftTopDialog.getInstance(getContext()).setClickCount(0);
                // Closes the whole stack of small dialogs, not just this page.
                SdkManager.getNavigator().dismissSmallDialogs();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_debug_no_private;
    }

}
