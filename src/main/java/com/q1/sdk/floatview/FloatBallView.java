package com.q1.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.utils.Q1Utils;

/**
 * The float ball over the game's content. The player can drag it; let go, it moves to the nearer
 * side edge. A tap without a drag goes to the click listener.
 */
public class FloatBallView extends ImageView {
    private static final int SIZE_DP = 48;

    /**
     * Menu shown beside the ball, if any; FloatBallManager dismisses it when the ball is hidden.
     */
    public PopupWindow menuView;

    private final int baseSize;
    private final int touchSlop;
    private float widthScale = 1f;
    private float heightScale = 1f;
    private OnFloatBallClickListener listener;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public FloatBallView(Activity activity) {
        super(activity);
        baseSize = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Placeholder until an icon is set.
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(0xCC3A8EE6);
        setImageDrawable(ball);
        setScaleType(ScaleType.FIT_CENTER);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFloatBallClick();
                }
            }
        });
    }

    /**
     * Adds the ball to the content of the SDK's current activity, moving it there from an earlier
     * one.
     */
    public void show() {
        ViewGroup content = (ViewGroup) Q1Sdk.getInstance().getActivity().findViewById(android.R.id.content);
        if (getParent() != content) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            content.addView(this, new FrameLayout.LayoutParams(ballWidth(), ballHeight()));
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    /**
     * 0 is the normal state; any other state shows the ball half transparent, as when idle.
     */
    public void setState(int state) {
        setAlpha(state == 0 ? 1f : 0.5f);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    /**
     * Loads the icon from a URL; an empty URL keeps the current icon.
     */
    public void setIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            Q1Utils.getBitmap(url, this);
        }
    }

    /**
     * Size of the ball as fractions of its base size, for example 0.5 by 1.0 for a tall icon.
     */
    public void setScale(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        refresh();
    }

    /**
     * Applies the current size and redraws.
     */
    public void refresh() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ballWidth();
            params.height = ballHeight();
            setLayoutParams(params);
        }
        invalidate();
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.listener = listener;
    }

    private int ballWidth() {
        return (int) (baseSize * widthScale);
    }

    private int ballHeight() {
        return (int) (baseSize * heightScale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging && parent != null) {
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), startX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), startY + dy)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (parent != null) {
                        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                        setX(left ? 0 : parent.getWidth() - getWidth());
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
