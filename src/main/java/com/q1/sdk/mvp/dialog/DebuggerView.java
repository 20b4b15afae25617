/*
 * Shows a LeftTopDialog as soon as an instance is built, unless DebugHelper returns a non-empty
 * value for this class's simple name that is contained in that name. The dialog is created once
 * and then reused by showDialog and dismissDialog.
 */
package com.q1.sdk.mvp.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.q1.sdk.debug.DebugHelper;
import com.q1.sdk.ui.LeftTopDialog;
import com.q1.sdk.utils.Q1LogUtils;

public class DebuggerView {
    private Context context;
    private LeftTopDialog dialog;

    public DebuggerView(Context context){
        this.context = context;
        addDebuggerView();
    }

    public void addDebuggerView(){
        try {
            DebugHelper debugHelper = new DebugHelper();
            // The lookup uses the runtime class name, so a subclass is looked up under its own
            // key.
            String viewName = this.getClass().getSimpleName();
            Q1LogUtils.d("addDebuggerView："+ viewName + ",getObject:" + debugHelper.getObject(viewName));
            if (TextUtils.isEmpty(debugHelper.getObject(viewName))){
                showDialog();
            }else {
                if (!viewName.contains(debugHelper.getObject(viewName))){
                    showDialog();
                }
            }
        }catch (Exception e){
            // A failure is logged and not rethrown, so construction still completes.
            Q1LogUtils.d("addDebuggerView Exception:"+e.getMessage());
        }
    }

    public void showDialog(){
        if (dialog == null) {
            dialog = new LeftTopDialog(context);
        }
        dialog.show();
    }

    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
