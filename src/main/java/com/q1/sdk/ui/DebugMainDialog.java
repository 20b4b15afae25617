/*
 * Debug menu. Setup reads the internal-test mode from the login config. The private entry is
 * labelled exit-debug only when the shared "q1_debug" flag is set and the mode equals Q1_DEBUG. A
 * click on the private entry opens the debug private page in Q1_DEBUG mode. Otherwise it opens the
 * no-private page, with a message chosen by mode 1 or 2. The buried-point entry opens the check-id
 * dialog. Close resets LeftTopDialog's counter.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class DebugMainDialog extends BaseSmallDialog {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView privateText;
    private TextView buriedPointText;

    /**
     * Mode captured at setup and used only for the initial label.
     */
    int debugMode;
    /**
     * Holds the navigator, despite the field's name.
     */
    private AccountNavigator sdkManager;
    @Override
    protected void initContent() {
        debugMode = SdkManager.getLoginConfig().getInternalTest();
        backButton = (ImageView)findViewById(R.id.iv_debug_back);
        closeButton = (ImageView)findViewById(R.id.iv_debug_close);
        privateText = (TextView)findViewById(R.id.tv_check_debug_private);
        buriedPointText = (TextView)findViewById(R.id.tv_check_debug_buried_point);
        sdkManager = SdkManager.getNavigator();
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                LeftTopDialog.getInstance(getContext()).setClickCount(0);
                // Dismisses only this dialog, while the other debug pages close all small dialogs
                // through the navigator.
                DebugMainDialog.this.dismiss();
            }
        });
        Q1LogUtils.d("DebugMainDialog:"+SpUtils.getBoolean("q1_debug"));
        // Both conditions must hold; for example, the flag set but another mode still shows the
        // check-private label.
        if(SpUtils.getBoolean("q1_debug")&& debugMode== CommConstants.Q1_DEBUG){
            privateText.setText(R.string.q1_exit_debug);
        }else{
            privateText.setText(R.string.q1_check_debug_private);
        }
        privateText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Read again at click time, so a login-config change after setup is seen.
                int internalTest =  SdkManager.getLoginConfig().getInternalTest();
                Q1LogUtils.d("internalTest："+internalTest);
                // If the mode matches none of the cases below, msg stays empty and the no-private
                // page still opens, with empty text.
                String msg = "";
                if(internalTest == CommConstants.Q1_DEBUG ){//已接入，进入调试隐私设置
                    // Returns here, so the no-private page is not also shown.
                    sdkManager.showDebugPrivate(1);
                    return;
                }else if(internalTest == 1 ){//提示未接入隐私权政策
                    msg = ResUtils.getString(R.string.q1_debug_no_private);
                }
                if(internalTest ==2){
                    msg = ResUtils.getString(R.string.q1_debug_no_sup);
                }
                sdkManager.showDebugNoPrivate(msg);

            }
        });

        buriedPointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SDK埋点详情
                SdkManager.getNavigator().showDebugCheckIdDialog();
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_debug_main;
    }

}
