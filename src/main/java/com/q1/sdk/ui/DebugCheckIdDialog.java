/*
 * Debug page for binding or unbinding a stored check id. Setup loads the saved id: if one exists,
 * it fills the input and labels the button as unbind, otherwise as confirm. Any edit relabels the
 * button as confirm and enables it only when the input has at least 4 characters. A click picks
 * its branch from the button's current text. Unbind clears the stored id. Confirm clears shared
 * settings, saves the trimmed input and exits the app after 3000 ms. Back returns to the previous
 * small dialog. Close resets LeftTopDialog's click counter and dismisses every small dialog.
 */
package com.q1.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.q1.common.util.SpUtils;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

public class DebugCheckIdDialog extends BaseSmallDialog{

    public  EditText checkIdInput;
    private  Button confirmButton;
    private  ImageView closeButton;
    private  String checkId;
    private Context context;


    public DebugCheckIdDialog() {
        // context is assigned only after initContent returns, so nothing run during initContent
        // may use it.
        initContent();
        context =getContext();
    }

    @Override
    protected void initContent() {
        checkId = Q1SpUtils.getCheckId();
        checkIdInput = (EditText) findViewById(R.id.check_id);
        confirmButton = (Button)findViewById(R.id.confirm);
        closeButton  = (ImageView)findViewById(R.id.iv_debug_close);
        findViewById(R.id.iv_debug_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getNavigator().backSmallDialog();
            }
        });
        //本地有值
        if(!TextUtils.isEmpty(checkId)){
            // The text is set before the watcher is attached, so filling in the saved id neither
            // relabels the button nor reads the still unassigned context.
            checkIdInput.setText(checkId);
            // Puts the cursor after the last character of the loaded id.
            checkIdInput.setSelection(checkId.length());
            confirmButton.setText(R.string.check_id_unbind);
        }else{// 本地无值
            confirmButton.setText(R.string.check_id_cofirm);
        }

        //监听checkidinput输入状态
        checkIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, even clearing, resets the label to confirm, so the next click takes
                // the save branch.
                confirmButton.setText(R.string.check_id_cofirm);
                // Example: 3 characters give the gray disabled button; 4 or more give the blue
                // enabled one. The two checks together cover every length.
                if(s.length()>=4){
                    confirmButton.setBackground(context.getResources().getDrawable(R.drawable.drawable_blue_btn));
                    confirmButton.setEnabled(true);
                }
                if(s.length()<4){
                    confirmButton.setBackground(context.getResources().getDrawable(R.drawable.drawable_gray_new_btn));
                    confirmButton.setEnabled(false);
                }
            }

        });
        //confirm 按钮事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored id at click time; here it is only logged.
                checkId = Q1SpUtils.getCheckId();
                Q1LogUtils.d("checkId:"+checkId);
                Q1LogUtils.d("btn_text"+confirmButton.getText().toString());
                // The branch depends on the displayed label: only the exact text "解绑" unbinds, and
                // any other label saves.
                if(confirmButton.getText().toString().equals("解绑")){
                    //1.清空本地check_id
                    Q1SpUtils.saveCheckId("");
                    // Clearing the input fires the watcher, which relabels the button to confirm
                    // and disables it, since 0 < 4.
                    checkIdInput.setText("");
                    confirmButton.setText(R.string.check_id_cofirm);
                    ToastUtils.makeText("解绑成功");

                }else{
                    //2.保存check_id
                    ToastUtils.makeText("已绑定checkid值并清除缓存，即将退出程序");
                    // Shared settings are cleared first and the trimmed input is saved after. The
                    // app then exits 3000 ms later, so the toast shows while it waits.
                    SpUtils.clear();
                    // Saved after SpUtils.clear so the new id survives the clearing; trimming
                    // drops surrounding spaces.
                    Q1SpUtils.saveCheckId(checkIdInput.getText().toString().trim());
                    //3.退出进程
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getDeviceIdProvider().exitApp();
                        }
                    }, 3000);

                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Resets the tap counter on LeftTopDialog before closing every small dialog.
                LeftTopDialog.getInstance(getContext()).setClickCount(0);
                SdkManager.getNavigator().dismissSmallDialogs();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_checkid_binding;
    }

}
