/*
 * Wraps one dialog to hide its soft keyboard, optionally clearing focus, and to route Back presses
 * to the navigator's backDialog instead of the dialog's own handling. hideKeyboardOnHuawei reuses
 * hideKeyboard, so both act on the same window.
 */
package com.q1.sdk.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.q1.sdk.manager.SdkManager;

/**
 * Description:键盘帮助类
 */
public class KeyboardHelper {
    private final Dialog dialog;

    public KeyboardHelper(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 华为机型上密码输入框获得焦点时 关闭输入法
     */
    public void hideKeyboardOnHuawei() {
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // findFocus yields null when nothing is focused; the instanceof check then fails and
            // nothing happens.
            View view = dialog.getWindow().getDecorView().findFocus();
            if (view instanceof EditText) {
                EditText focusEditText = (EditText) view;
                // Only these two input type values trigger hiding; any other focused field keeps
                // its keyboard.
                if (focusEditText.getInputType() == 129
                        || focusEditText.getInputType() == 144) {
                    hideKeyboard(true);
                }
            }
        }
    }

    /**
     * 设置back键监听
     */
    public void setBackKeyListener(Dialog dialog) {
        // The listener goes on the dialog passed in, which may differ from the one held by this
        // helper.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press calls backDialog once rather than on both
                // down and up; returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    SdkManager.getNavigator().backDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param isClearFocus 是否清除view的焦点
     */
    public void hideKeyboard(boolean isClearFocus) {
        InputMethodManager imm = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        View peekDecorView = dialog.getWindow().peekDecorView();
        if (null != peekDecorView) {
            imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
            if (isClearFocus) peekDecorView.clearFocus();
        }
    }

}
