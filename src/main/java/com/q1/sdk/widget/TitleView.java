/*
 * A title bar that inflates layout_title_view into itself and finds its close, back, title and
 * container views by name through ResUtils. The caller then sets visibility, text, click listeners
 * and the bar's background. At construction, the background is the bc_common_titlebg mipmap if one
 * resolves, otherwise the color_title_bg color, otherwise whatever the layout defines. A resolved
 * id of zero counts as absent.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.utils.ResUtils;

/**
 * 标题栏
 */
public class TitleView extends LinearLayout {

    private TextView titleText;
    private TextView closeButton;
    private LinearLayout titleLayout;
    private View backButton;

    public TitleView(Context context) {
        super(context);
        initViews();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflating with attach set to true adds the layout as a child of this LinearLayout, so
        // findViewById below searches it.
        ResUtils.inflateView("layout_title_view", this, true);
        closeButton = (TextView) findViewById(ResUtils.getId("iv_close"));
        backButton = findViewById(ResUtils.getId("iv_back"));
        titleText = (TextView) findViewById(ResUtils.getId("tv_title"));
        titleText.setTextColor(getResources().getColor(R.color.color_title_text));
        titleLayout = (LinearLayout) findViewById(ResUtils.getId("ll_title_view"));

        int titleBgResId = ResUtils.getMipmap("bc_common_titlebg");
        int titleBgColorResId = ResUtils.getColor("color_title_bg");
        // The image takes priority; the color is applied only when no image id is found.
        if (titleBgResId != 0) {
            setTitleLayoutBgImg(titleBgResId);
        } else if (titleBgColorResId != 0) {
            setTitleLayoutBgColor(titleBgColorResId);
        }
    }

    public void setCloseVisible(boolean visibility) {
        // INVISIBLE rather than GONE keeps the hidden view's space, so the remaining views do not
        // shift.
        closeButton.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setBackVisible(boolean visibility) {
        backButton.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setTitleVisible(boolean visibility) {
        titleText.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setBackIcon(int resId) {
        // The back view is the only one null-checked here; the other setters assume their view was
        // found.
        if (backButton != null) {
            backButton.setBackgroundResource(resId);
        }
    }

    public void setCloseText(int resId) {
        // Makes the close view visible and removes its compound drawables, so the text replaces
        // any icon. The argument is a string resource id.
        this.closeButton.setVisibility(VISIBLE);
        this.closeButton.setCompoundDrawables(null, null, null, null);
        this.closeButton.setText(resId);
    }

    public void setOnBackClickListener(OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    public void setOnCloseClickListener(OnClickListener l) {
        closeButton.setOnClickListener(l);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    //设置标题栏的背景颜色
    public void setTitleLayoutBgColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through the resources.
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(getContext().getResources().getColor(color));
        }
    }

    //设置标题栏的背景图片
    public void setTitleLayoutBgImg(int resId) {
        // Does nothing if ll_title_view was not found in the inflated layout.
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(resId);
        }
    }

    //设置标题文本大小
    public void setTitleTextSize(int size) {
        // The size is applied in dp, not sp, so it does not follow the user's font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
