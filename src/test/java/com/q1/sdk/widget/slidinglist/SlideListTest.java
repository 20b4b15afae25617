package com.q1.sdk.widget.slidinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Swiping a history-account row opens it over its delete area; close() and a short swipe close it. */
@RunWith(RobolectricTestRunner.class)
public class SlideListTest {
    private static final int HOLDER = 80;
    private final List<Integer> statuses = new ArrayList<>();
    private ListViewCompat list;
    private SlideView row;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListViewCompat(activity);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout content = new LinearLayout(activity);
                content.addView(new TextView(activity), new LinearLayout.LayoutParams(0, 60, 1));
                FrameLayout holder = new FrameLayout(activity);
                holder.setId(R.id.holder);
                content.addView(holder, new LinearLayout.LayoutParams(HOLDER, 60));
                SlideView slideView = new SlideView(activity);
                slideView.setContentView(content);
                slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                    @Override
                    public void onSlide(View view, int status) {
                        statuses.add(status);
                    }
                });
                return slideView;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 400));
        shadowOf(Looper.getMainLooper()).idle();
        row = (SlideView) list.getChildAt(0);
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    private float offset() {
        return row.getChildAt(0).getTranslationX();
    }

    @Test
    public void swipeOpensRowAndCloseShutsIt() {
        // The delete area starts out of sight, beyond the row's right edge.
        assertEquals(300, row.findViewById(R.id.holder).getLeft());
        swipe(250, 100);
        assertEquals(-HOLDER, offset(), 0);
        assertEquals(SlideView.STATUS_OPEN, (int) statuses.get(statuses.size() - 1));

        row.close();
        assertEquals(0, offset(), 0);
        assertEquals(SlideView.STATUS_CLOSED, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void shortSwipeSnapsBackAndHiddenDeleteDoesNotSlide() {
        swipe(250, 220);
        assertEquals(0, offset(), 0);
        assertEquals(SlideView.STATUS_CLOSED, (int) statuses.get(statuses.size() - 1));

        row.setIsShowDelete(false);
        statuses.clear();
        swipe(250, 100);
        assertEquals(0, offset(), 0);
        assertEquals(0, statuses.size());
    }
}
