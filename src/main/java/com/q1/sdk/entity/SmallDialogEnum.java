/*
 * Maps small dialog classes to the page ids used in reports; obtain finds an entry by its dialog
 * class.
 */
package com.q1.sdk.entity;

import android.app.Dialog;

import com.q1.sdk.ui.AuthTipDialog;

/**
 * 小弹窗与其上报页面编号的对应。
 */
public enum SmallDialogEnum {
    AUTH_TIP(AuthTipDialog.class, "RT");

    private final Class<? extends Dialog> dialogClass;
    private final String pageId;

    SmallDialogEnum(Class<? extends Dialog> dialogClass, String pageId) {
        this.dialogClass = dialogClass;
        this.pageId = pageId;
    }

    /**
     * 未登记的弹窗返回 null。
     */
    public static SmallDialogEnum obtain(Class<? extends Dialog> aClass) {
        // Compares exact class identity, so a subclass of a registered dialog matches no entry and
        // gets null.
        for (SmallDialogEnum value : values()) {
            if (value.dialogClass == aClass) {
                return value;
            }
        }
        return null;
    }

    public String getPageId() {
        return pageId;
    }
}
