/*
 * Shows tip text. In the welcome style, the tip is placed between start and end resource strings
 * and colored, while any other style appends the tip as is. appendTips never clears the view, so
 * repeated calls accumulate text. Long presses are consumed, which blocks the TextView's default
 * long-press handling.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.controller.Q1Sdk;

public class TipsTextView extends TextView {

    /**
     * The only style appendTips checks for; any other value appends the tip unstyled.
     */
    public static final int STYLE_WELCOME = 1;

    public TipsTextView(Context context) {
        super(context);
        init(context, null);
    }

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TipsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * attrs is accepted but not read; the only setup is consuming long presses.
     */
    private void init(Context context, AttributeSet attrs) {

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Makes the selection highlight transparent, resolving the color through Q1Sdk's current
     * activity, which must therefore be available.
     */
    public static void clearHighlight(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setHighlightColor(ContextCompat.getColor(Q1Sdk.getInstance().getActivity(), R.color.transparent));
        }
    }

    public void appendTips(Context context, String tips, int style) {

        SpannableStringBuilder head = new SpannableStringBuilder();
        if (style == STYLE_WELCOME) {

            String welcomeTipStart = ResUtils.getString(R.string.q1_welcome_start);
            String welcomeTipEnd = ResUtils.getString(R.string.q1_welcome_end);

            SpannableStringBuilder startStrWord = new SpannableStringBuilder();

            startStrWord.append(tips);

            // Only the tip portion is colored; the surrounding start and end strings keep the
            // view's text color.
            startStrWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                    startStrWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            head.append(welcomeTipStart).append(startStrWord).append(welcomeTipEnd);

            this.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            head.append(tips);
        }

        this.append(head);

    }
}
