/*
 * Extends LineEditText with a check box, shown with a fold-down icon, that opens and closes the
 * saved-account list. Callers read the input through getAccountEt and react to taps on the box
 * through CheckedChangeListener.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.q1.sdk.R;

/**
 * Account input with a check box that opens and closes the list of saved accounts.
 */
public class AccountEditText extends LineEditText {
    private final CheckBox checkBox;

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.mipmap.bc_login_icon_fold_down);
        // Added after the parent constructor, so the box comes last among the children.
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getAccountEt() {
        return getEditText();
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setMyOnCheckedChangeListener(final CheckedChangeListener listener) {
        // This is a click listener, so the callback fires on user taps but not on setChecked
        // calls. It gets no state, so read getCheckBox().isChecked(), which has already toggled by
        // then.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckedChanged();
            }
        });
    }

    public interface CheckedChangeListener {
        void onCheckedChanged();
    }

    /**
     * Empty subtypes that only let callers name these listener types through AccountEditText.
     */
    public interface ClearClickListener extends ClearListener {
    }

    public interface AccountFocusListener extends FocusChangeListener {
    }
}
