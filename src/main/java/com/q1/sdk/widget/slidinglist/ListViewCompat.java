package com.q1.sdk.widget.slidinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose SlideView rows can be swiped open: each touch goes to the row under it first, and
 * while that row is dragged sideways the list itself gets a cancel instead.
 */
public class ListViewCompat extends ListView {
    private SlideView touchedRow;
    private boolean rowDragging;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedRow = null;
            rowDragging = false;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (row instanceof SlideView) {
                    touchedRow = (SlideView) row;
                }
            }
        }
        if (touchedRow != null && touchedRow.onRequireTouchEvent(event)) {
            if (!rowDragging) {
                rowDragging = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
