/*
 * Button that, when inflated from XML, uses the bc_login_btnbg_white_common mipmap as its
 * background, or the drawable_white_btn drawable when that mipmap is absent. A 0 id counts as
 * absent.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.q1.sdk.utils.ResUtils;

/**
 * 自定义View，实现white btn及背景的设置
 */

public class BcWhiteButtonView extends Button {

    /**
     * Instances created in code skip applyBackground and keep the default button look.
     */
    public BcWhiteButtonView(Context context) {
        super(context);
    }

    public BcWhiteButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        int imgId = ResUtils.getMipmap("bc_login_btnbg_white_common");
        int defaultImg = ResUtils.getDrawable("drawable_white_btn");
        if (imgId != 0) {
            setBackgroundByRes(imgId);
        } else if (defaultImg != 0) {
            setBackgroundByRes(defaultImg);
        }
    }

    public void setBackgroundByRes(int resid) {
        this.setBackgroundResource(resid);
    }
}
