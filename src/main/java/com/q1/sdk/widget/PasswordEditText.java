package com.q1.sdk.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Password input: masked by default, with a check box that shows the password while it is checked.
 */
public class PasswordEditText extends LineEditText {
    /** Input types 129 (masked) and 144 (shown), the ones KeyboardHelper looks for. */
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    private static final int MAX_LENGTH = 16;
    private final CheckBox toggle;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = new CheckBox(context);
        toggle.setText("显示");
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        getEditText().setInputType(HIDDEN);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText editText = getEditText();
                editText.setInputType(isChecked ? SHOWN : HIDDEN);
                editText.setSelection(editText.length());
            }
        });
    }

    public EditText getPasswordEt() {
        return getEditText();
    }

    public void setHint(String hint) {
        getEditText().setHint(hint);
    }

    /**
     * Limits the input to the longest password the SDK accepts.
     */
    public void setupInput() {
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    public void enableToggle() {
        toggle.setVisibility(View.VISIBLE);
        toggle.setEnabled(true);
    }

    /**
     * true shows the password, false masks it.
     */
    public void setChecked(boolean shown) {
        toggle.setChecked(shown);
    }

    public void togglePasswordVisibility() {
        toggle.setChecked(!toggle.isChecked());
    }

    /**
     * Back to the masked state, with the toggle available.
     */
    public void resetPasswordView() {
        enableToggle();
        setChecked(false);
    }

    public void setMyOnFocusChangeListene(final PasswordFocusListener listener) {
        setMyOnFocusChangeListene(new FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                listener.onFocusChange(hasFocus);
            }
        });
    }

    public interface PasswordFocusListener {
        void onFocusChange(boolean hasFocus);
    }
}
