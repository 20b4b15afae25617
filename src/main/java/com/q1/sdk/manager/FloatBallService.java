/*
 * Contract for the floating ball overlay, which is built on an Activity and then shown, hidden,
 * moved, scaled or given a new icon. Refresher calls refresh whenever ConfigHelper has fetched a
 * new config.
 */
package com.q1.sdk.manager;

import android.app.Activity;

/**
 * The floating ball over the game (implemented by auth.FloatBallManager).
 */
public interface FloatBallService {
    void hideBall();

    void setBallPosition(float x, float y);

    void setBallState(int type);

    void createFloatBall(Activity activity);

    void updateStatus(boolean show);

    void showBall();

    void setBallEnabled(boolean enabled);

    void hideFloatBall();

    void setIcon(int resId);

    void setIcon(String url);

    void setScale(float x, float y);

    void refresh();
}
