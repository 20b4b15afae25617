/*
 * Removes every character matching a regular expression from an EditText as the user edits it. The
 * default pattern matches anything that is not an ASCII letter or digit. After each change, the
 * watcher swaps the whole text for the stripped and trimmed version.
 */
package com.q1.sdk.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class AlphanumericTextWatcher implements TextWatcher {

    private EditText editText = null;
    private String defaultPattern = "[^a-zA-Z0-9]";
    private String pattern;

    public AlphanumericTextWatcher(EditText editText) {
        this.editText = editText;
        pattern = defaultPattern;
    }

    public AlphanumericTextWatcher(EditText editText, String pattern) {
        this.editText = editText;
        this.pattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String eText = s.toString();
        String patternText = removeMatches(pattern, eText);
        if (editText != null) {
            // Detach first so that replace() does not call afterTextChanged again and loop. If
            // editText is null, the text is left as typed.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), patternText.trim());
            editText.addTextChangedListener(this);
        }
    }

    private String removeMatches(String pattern, String in) {
        return in.replaceAll(pattern, "");
    }

}
