/*
 * Debug page that toggles the shared "q1_debug" flag. Its texts are chosen at setup from the
 * current flag: enter texts when the flag is unset, exit texts when it is set. Confirm flips the
 * flag, shows the matching toast, and resets three stored privacy states to false. It then exits
 * the app 3000 ms later. Cancel and back both return to the previous small dialog. Close resets
 * LeftTopDialog's counter and dismisses all small dialogs.
 */
package com.q1.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class DebugPrivateDialog extends BaseSmallDialog {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView3;
    private TextView nameView;
    private Button cancelButton;
    private Button confirmButton;
    private int debugFlag ;

    public DebugPrivateDialog(int debugFlag) {
        this.debugFlag = debugFlag;
    }

    @Override
    protected void initContent() {

        backButton = (ImageView)findViewById(R.id.iv_debug_back);
        closeButton = (ImageView)findViewById(R.id.iv_debug_close);
        titleView3 = (TextView)findViewById(R.id.tv_title);
        nameView = (TextView)findViewById(R.id.tv_name);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        confirmButton=(Button)findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SdkManager.getNavigator().backSmallDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                LeftTopDialog.getInstance(getContext()).setClickCount(0);
                SdkManager.getNavigator().dismissSmallDialogs();
            }
        });
        // An unset flag reads as false here, so enter texts are shown.
        if(!SpUtils.getBoolean("q1_debug")) {
            titleView3.setText(R.string.q1_debug_jump_private);
            nameView.setText(R.string.q1_debug_jump_private_exit);
        }else{
            titleView3.setText(R.string.q1_debug_exit_private);
            nameView.setText(R.string.q1_debug_exit_private_exit);
        }
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Cancel behaves exactly like back: the flag is left unchanged.
                SdkManager.getNavigator().backSmallDialog();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                String msg;
                // Reads the flag again at click time. Example: false becomes true and the jump tip
                // is shown; true becomes false and the exit tip is shown.
                if(SpUtils.getBoolean("q1_debug")){
                    SpUtils.putBoolean("q1_debug",false);
                    msg = ResUtils.getString(R.string.q1_debug_exit_private_tip);
                }else{
                    SpUtils.putBoolean("q1_debug",true);
                    msg = ResUtils.getString(R.string.q1_debug_jump_private_tip);
                }
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                //重置隐私协议状态
                Q1SpUtils.saveReporterOnStartState(false);
                // Along with the reporter state set just before, the stored agreement values are
                // cleared in both branches, whichever way the flag moved.
                Q1SpUtils.saveAgreePrivacyPolicy(false);
                Q1SpUtils.savePolicy(false);
                // The app exits 3000 ms later, so the toast shows while it waits.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper after the delay, so the toast is visible first.
                        SdkManager.getDeviceIdProvider().exitApp();
                    }
                }, 3000);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_debug_private;
    }



}
