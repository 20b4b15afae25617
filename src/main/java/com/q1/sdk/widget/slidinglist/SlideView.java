package com.q1.sdk.widget.slidinglist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.q1.sdk.R;

/**
 * List row that slides left to reveal its delete area. The row's content holds that area as
 * {@code R.id.holder} at its right end; the content is laid out wider than the row by the area's
 * width, so the area stays out of sight until the row slides. ListViewCompat hands the row the
 * list's touches: a sideways drag past half the area opens the row, anything less closes it.
 */
public class SlideView extends FrameLayout {
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_SLIDING = 1;
    public static final int STATUS_OPEN = 2;

    private final int touchSlop;
    private View content;
    private int holderWidth;
    private OnSlideListener listener;
    private boolean showDelete = true;
    private int status = STATUS_CLOSED;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startOffset;

    public SlideView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View holder = content == null ? null : content.findViewById(R.id.holder);
        holderWidth = holder == null ? 0 : holder.getMeasuredWidth();
        if (holderWidth > 0) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() + holderWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * false closes the row and keeps it closed.
     */
    public void setIsShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        if (!showDelete) {
            close();
        }
    }

    public void close() {
        setOffset(0);
        setStatus(STATUS_CLOSED);
    }

    private void open() {
        setOffset(-holderWidth);
        setStatus(STATUS_OPEN);
    }

    /**
     * Takes a touch of the list over this row. Returns true while the row is being dragged
     * sideways, so the list keeps the gesture from scrolling or clicking.
     */
    boolean onRequireTouchEvent(MotionEvent event) {
        if (!showDelete || holderWidth == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = content.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
                        return false;
                    }
                    dragging = true;
                    setStatus(STATUS_SLIDING);
                }
                setOffset(Math.max(-holderWidth, Math.min(0, startOffset + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (-content.getTranslationX() > holderWidth / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void setOffset(float offset) {
        if (content != null) {
            content.setTranslationX(offset);
        }
    }

    private void setStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (listener != null) {
            listener.onSlide(this, newStatus);
        }
    }

    public interface OnSlideListener {
        /**
         * status is STATUS_CLOSED, STATUS_SLIDING or STATUS_OPEN.
         */
        void onSlide(View view, int status);
    }
}
