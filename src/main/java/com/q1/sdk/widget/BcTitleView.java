/*
 * Title text view that, when inflated from XML, uses the bc_common_titlebg mipmap as its
 * background, or else a plain color read from color_title_bg. ResUtils results of 0 count as
 * absent, so a color whose value is 0 is never applied.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.q1.sdk.utils.ResUtils;

/**
 * 自定义View，实现title的setBackground()等功能
 */

public class BcTitleView extends TextView {

    /**
     * Instances created in code keep the default TextView background.
     */
    public BcTitleView(Context context) {
        super(context);
    }

    public BcTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);     // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        applyBackground();
    }

    private void applyBackground() {
        int imgId = ResUtils.getMipmap("bc_common_titlebg");
        int defaultColor = ResUtils.getColor("color_title_bg");
        if (imgId != 0) {
            setBackgroundByImg(imgId);
        } else if (defaultColor != 0) {
            setBackgroundByColor(defaultColor);
        }
    }

    /**
     * Takes a color value, as returned by ResUtils.getColor, and sets it directly rather than as a
     * resource.
     */
    public void setBackgroundByColor(int resid) {
        this.setBackgroundColor(resid);
    }

    public void setBackgroundByImg(int resid) {
        this.setBackgroundResource(resid);
    }
}
