/*
 * Builds a horizontal row with a single-line EditText that fills the free width and a clear icon
 * after it. Both focus changes and text edits call updateClearButton, so the icon shows only while
 * the field is focused and not empty. A tap on the icon empties the field and then tells the
 * optional ClearListener. Focus changes reach the optional FocusChangeListener after the icon has
 * been updated.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One-line input on an underline, with a clear button that shows while the field has focus and
 * text. Subclasses add their own controls after the clear button.
 */
public class LineEditText extends LinearLayout {
    /**
     * getEditText exposes this field, so callers can set its input type, filters or hint directly.
     */
    private final EditText editText;
    private final ImageView clearView;
    /**
     * Each listener slot holds one listener, and a setter call replaces the previous one. Null
     * turns the notice off, because both call sites check for null.
     */
    private FocusChangeListener focusListener;
    private ClearListener clearListener;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width the later views leave free, which
        // keeps the clear icon and any later controls at the right end.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at start, because a new field has neither focus nor text.
        clearView.setVisibility(GONE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the icon before the
                // ClearListener runs.
                editText.setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon is updated first, so a FocusChangeListener already sees it matching the
                // new focus.
                updateClearButton();
                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, typed or set in code. A focused field holding "ab" shows the
                // icon, and deleting both letters hides it.
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // GONE rather than INVISIBLE, so the hidden icon takes no width and the field widens into
        // its space.
        clearView.setVisibility(editText.hasFocus() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * The cursor goes after the new text.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setMyOnFocusChangeListene(FocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void setClearOnClickListener(ClearListener listener) {
        this.clearListener = listener;
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface ClearListener {
        void onClear();
    }
}
