/*
 * Holds a SpannableStringBuilder together with start and end positions. The setters store values
 * as given, and nothing checks the positions against the text length.
 */
package com.q1.sdk.mvp.model;

import android.text.SpannableStringBuilder;

/**
 * 包含样式的文本
 */

public class StyledText {

    /**
     * 样式文本
     */
    private SpannableStringBuilder text;

    /**
     * 表示起始位置
     */
    private int start;

    /**
     * 表示结束位置
     */
    private int end;

    /**
     * Returns the stored builder itself, so edits made through it change this object's text.
     */
    public SpannableStringBuilder getText() {
        return text;
    }

    public void setText(SpannableStringBuilder text) {
        this.text = text;
    }
    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }
    public void setEnd(int end) {
        this.end = end;
    }
    public int getEnd() {
        return end;
    }
}
