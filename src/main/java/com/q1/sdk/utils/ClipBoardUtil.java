/*
 * Reads and clears the system clipboard through the SDK's application context. Both methods return
 * quietly when no clipboard service is available.
 */
package com.q1.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.controller.Q1Sdk;

public class ClipBoardUtil {
    /**
     * 清空剪切板
     */
    public static void clear() {
        ClipboardManager cm = (ClipboardManager) Q1Sdk.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // An exception from either clip update is caught and printed, so clearing never passes a
        // failure to the caller.
        try {
            cm.setPrimaryClip(cm.getPrimaryClip());
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板内容
     *
     * @return
     */
    public static String paste() {
        Log.d("ClipBoardUtil", "Clipboard init ClipBoardUtil");
        // The result is "" when there is no clipboard service, no clip, no items, or no text in
        // the first item. Only item 0 is ever read.
        String content = "";
        //获取剪切板管理器
        ClipboardManager clipboard = (ClipboardManager) Q1Sdk.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
            return content;
        // 获取内容解析
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // A null item text (non-text item) yields "" rather than "null".
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            content = text == null ? "" : text.toString();
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        return content;
    }
}
