/*
 * Builds the SDK's PasswordEditText and LineEditText in a bare Robolectric activity and checks how
 * their inner views react to calls and taps. Input types are compared as raw numbers. Text is read
 * back through each widget's getText. The clear button's visibility is followed as focus and text
 * change.
 */
package com.q1.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input rules the log-in and password dialogs rely on. */
@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {
    /**
     * 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the masked password
     * type.
     */
    private static final int MASKED = 129;
    /**
     * 144 is the value of TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90).
     */
    private static final int SHOWN = 144;
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test gives each widget its context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void passwordIsMaskedUntilShownAndKeepsItsText() {
        PasswordEditText password = new PasswordEditText(activity);
        password.setText("secret1");
        assertEquals(MASKED, password.getPasswordEt().getInputType());

        password.togglePasswordVisibility();
        assertEquals(SHOWN, password.getPasswordEt().getInputType());
        // Showing the password keeps the typed text.
        assertEquals("secret1", password.getText());

        // The player's own tap on the toggle masks it again.
        password.getChildAt(2).performClick();
        assertEquals(MASKED, password.getPasswordEt().getInputType());

        password.setChecked(true);
        password.resetPasswordView();
        // resetPasswordView masks the field again even after setChecked(true) and keeps the text.
        assertEquals(MASKED, password.getPasswordEt().getInputType());
        assertEquals("secret1", password.getText());
    }

    @Test
    public void passwordSetupCutsInputAtSixteen() {
        PasswordEditText password = new PasswordEditText(activity);
        password.setupInput();
        password.setText("12345678901234567890");
        // setupInput keeps only the first 16 of the 20 characters typed.
        assertEquals("1234567890123456", password.getText());
    }

    @Test
    public void clearButtonShowsWithFocusedTextAndClears() {
        LineEditText field = new LineEditText(activity);
        activity.setContentView(field);
        final boolean[] cleared = {false};
        // Boxed, so that null shows the focus listener has not fired yet.
        final Boolean[] focus = {null};
        field.setClearOnClickListener(new LineEditText.ClearListener() {
            @Override
            public void onClear() {
                cleared[0] = true;
            }
        });
        field.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                focus[0] = hasFocus;
            }
        });
        View clear = field.getChildAt(1);
        field.setText("abc");
        // Text alone does not show the clear button while the field is unfocused.
        assertEquals(View.GONE, clear.getVisibility());

        field.getEditText().requestFocus();
        assertEquals(Boolean.TRUE, focus[0]);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", field.getText());
        assertTrue(cleared[0]);
        // One click empties the text, notifies the clear listener and hides the button again.
        assertEquals(View.GONE, clear.getVisibility());
    }
}
