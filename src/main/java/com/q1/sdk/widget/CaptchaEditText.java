/*
 * Verification-code input row: a LineEditText limited to six digits, plus a request button that
 * runs a 60-second countdown. The view is its own LifecycleOwner so it can observe the EventBus
 * startCountDown event. Attaching to a window sets CREATED and subscribes, window focus changes
 * set RESUMED, and detaching sets DESTROYED. Text changes, focus changes and button clicks go to
 * an optional CaptchaListener, whose default click handling records a user action under a name the
 * subclass supplies. Input checks only post tip messages through the EventBus.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;
import com.q1.common.androidx.lifecycle.common.LifecycleRegistry;
import com.q1.sdk.R;
import com.q1.sdk.helper.ButtonCountDownTimer;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class CaptchaEditText extends RelativeLayout implements LifecycleOwner {
    private final Context context;
    /**
     * Its state is driven by this view's window callbacks, not by any activity or fragment.
     */
    private final LifecycleRegistry lifecycleRegistry;
    private LineEditText codeEdit;
    private BcShortWhiteButtonView requestCodeButton;
    private CaptchaListener listener;
    /**
     * The current countdown, or null when none is running. startCountDown replaces it and
     * cancelCountDown clears it.
     */
    private ButtonCountDownTimer countDownTimer;


    public CaptchaEditText(Context context) {
        this(context, null);
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lifecycleRegistry = new LifecycleRegistry(this);
        initViews();
    }

    /**
     * Empty input posts the enter-code tip, and input that fails MatcherUtils.isNumber4 posts the
     * correct-code tip. At most one tip is sent per call.
     */
    private boolean validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            EventBus.getInstance().with(UiEvents.TipMessageEvent.showTipMessage, String.class)
                    .setValue(ResUtils.getString(R.string.q1_enter_verification_code));
            return false;
        }
        if (!MatcherUtils.isNumber4(code)) {
            EventBus.getInstance().with(UiEvents.TipMessageEvent.showTipMessage, String.class).setValue(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    private void initViews() {
        inflate(context, R.layout.layout_captcha_edit_text, this);
        codeEdit = (LineEditText) findViewById(R.id.edit_code);
        requestCodeButton = (BcShortWhiteButtonView) findViewById(R.id.btn_request_code);
        // Numeric keyboard plus a LengthFilter of 6. The filter also truncates pasted text, so a
        // pasted "12345678" becomes "123456".
        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {

            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Leaving the field runs the check, so a wrong code shows a tip at once. The
                // listener is told about every focus change, gained or lost.
                if (!hasFocus) {
                    validateCode(codeEdit.getText());
                }
                if (listener != null) {
                    listener.onFocusChanged(hasFocus);
                }
            }

        });
        codeEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged2(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged2(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged2(s);
                }
            }
        });
        requestCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils rejects are dropped before the listener sees them.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (listener != null) {
                    listener.onRequestCodeClick(v);
                }
            }
        });
    }

    /**
     * Registered with this view as the owner, so delivery follows the lifecycle states set in the
     * window callbacks. The Boolean value itself is ignored, and every event starts a fresh
     * countdown.
     */
    private void observeCountDown() {
        EventBus.getInstance().with(UiEvents.CountDownEvent.startCountDown, Boolean.class).observe(this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean bool) {
                        startCountDown();
                    }
                });
    }

    public void startCountDown() {
        // Any running timer is finished first, so two timers never drive the button at the same
        // time.
        cancelCountDown();
        // 1000 × 60 = 60000 ms in total with 1000 ms ticks, which gives 60 ticks. The button and
        // the get-captcha text are handed to ButtonCountDownTimer.
        countDownTimer = new ButtonCountDownTimer(requestCodeButton,
                ResUtils.getString(R.string.q1_get_captcha),
                1000L * 60,
                1000L);
        countDownTimer.start();
        Q1LogUtils.d("CaptchaEditText startCountDown.");
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no timer exists. Otherwise it finishes the timer immediately and drops the
     * reference.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.finishNow();
            countDownTimer = null;
            Q1LogUtils.d("CaptchaEditText cancelCountDown.");
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public String getText() {
        return codeEdit.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach moves the lifecycle to CREATED and subscribes to startCountDown again.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        observeCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // DESTROYED ends the lifecycle that the startCountDown observer is bound to.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any window focus change, gained or lost, sets RESUMED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    /**
     * The argument is a string resource id, passed to EditText.setHint(int).
     */
    public void setHint(int hint) {
        codeEdit.getEditText().setHint(hint);
    }

    public void setHintTextColor(int color) {
        codeEdit.getEditText().setHintTextColor(color);
    }

    public void setText(String text) {
        codeEdit.setText(text);
    }

    public void setTextColor(int color) {
        codeEdit.getEditText().setTextColor(color);
    }

    /**
     * Base listener with empty defaults, so callers override only what they need; getActionName
     * must always be supplied. The methods ending in 2 mirror the TextWatcher callbacks of the
     * inner field.
     */
    public static abstract class CaptchaListener {

        public void beforeTextChanged2(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged2(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged2(Editable s) {
        }

        public void onFocusChanged(boolean hasFocus) {
        }

        public abstract String getActionName();

        /**
         * Default click handling reports getActionName to the report data manager. An override
         * that does not call super skips that report.
         */
        public void onRequestCodeClick(View v) {
            SdkManager.getReportDataManager().addUserAction(getActionName());
        }
    }
}
