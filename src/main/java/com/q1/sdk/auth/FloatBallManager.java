/*
 * Controls the SDK's floating ball: a single FloatBallView, built from Q1Sdk's current activity on
 * the first createFloatBall and reused afterwards, plus per-user visibility flags. updateStatus
 * records a hidden flag for the current user id. showBall checks that flag together with login
 * state, isAppInForeground, the resumed state and ballEnabled, then posts the show to the UI
 * thread. Tapping the ball opens the pop fragment panel and hides the ball and the game pop. View
 * calls are skipped while no ball exists.
 */
package com.q1.sdk.auth;

import android.app.Activity;
import android.util.Log;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.floatview.FloatBallView;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.FloatBallService;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.ui.fragment.PopFragmentController;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.HashMap;

public class FloatBallManager implements FloatBallService {
    public static final String TAG = "FloatBallManger";
    private FloatBallView ballView;
    /**
     * User id to hidden flag; true keeps the ball hidden for that user, and users with no entry
     * see it.
     */
    private HashMap<String, Boolean> visibilityByUser = new HashMap<>();
    /**
     * setBallEnabled(false) keeps showBall from showing the ball, but does not hide one already
     * visible.
     */
    private boolean ballEnabled = true;


    public FloatBallManager() {
    }

    @Override
    public void hideBall() {
        Log.d(TAG, "ball hide ");
        if (ballView == null) {
            return;
        }

        // Only the ball's menu is dismissed, and only when the ball is not hidden for the current
        // user; the ball itself stays on screen.
        if (ballView.menuView != null) {
            if (!isHiddenForUser()) {
                ballView.menuView.dismiss();
            }
        }
    }

    /**
     * Returns true if updateStatus last hid the ball for the current user id, or false if none was
     * set. showBall stops when this is true.
     */
    private boolean isHiddenForUser() {
        String userId = Q1Utils.getUserId();
        if (visibilityByUser.containsKey(userId)) {
            return visibilityByUser.get(userId);
        }
        return false;
    }

    @Override
    public void setBallPosition(float x, float y) {
        if (ballView == null) {
            return;
        }
        ballView.setPosition(x, y);
    }

    @Override
    public void setBallState(int type) {
        if (ballView == null) {
            return;
        }
        ballView.setState(type);
    }

    @Override
    public void createFloatBall(Activity activity) {
        Log.d(TAG, "createFloatBall ");
        // Repeated calls reuse the first view, so the activity argument is not used; the listener
        // is rebound and a show is attempted each time.
        if (ballView == null) {
            ballView = new FloatBallView(Q1Sdk.getInstance().getActivity());
        }
        bindClickListener();
        showBall();
    }

    private void bindClickListener() {
        if (ballView == null) {
            return;
        }
        ballView.setOnFloatBallClickListener(new FloatBallView.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                // Reads the current activity at tap time; without one, the tap does nothing.
                Activity activity = Q1Sdk.getInstance().getActivity();
                if (activity == null) {
                    Q1LogUtils.d("onFloatBallClick activity is null");
                    return;
                }
                PopFragmentController.getInstance().show(activity);
                ballView.hide();
                PopUtils.hideGamePop();
            }
        });
    }

    @Override
    public void updateStatus(boolean show) {
        Log.d(TAG, "updateFloatBallStatue " + show);
        String userId = Q1Utils.getUserId();
        // Stores the inverse of show, so updateStatus(false) maps the user to true. Nothing is
        // shown or hidden here; the flag takes effect at the next showBall or hideBall.
        visibilityByUser.put(userId, !show);

    }

    @Override
    public void showBall() {
        if (ballView == null) {
            return;
        }
        if (isHiddenForUser()) {
            return;
        }
        if (!SdkManager.getLoginSession().isLoggedIn()) {
            return;
        }
        // The show itself runs on the UI thread because it changes views.
        if (isAppInForeground() && Q1Sdk.getInstance().isResumed() && ballEnabled) {
            Q1Sdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ballView.show();
                    Log.d(TAG, "showFloatBall ");
                }
            });
        }
    }

    @Override
    public void setBallEnabled(boolean enabled) {
        this.ballEnabled = enabled;
    }

    @Override
    public void hideFloatBall() {
        if (ballView == null) {
            return;
        }
        Log.d(TAG, "hideFloatBall ");
        ballView.hide();
    }

    @Override
    public void setIcon(int resId) {
        if (ballView != null) {
            ballView.setIcon(resId);
        }
    }

    @Override
    public void setIcon(String url) {
        if (ballView != null) {
            ballView.setIcon(url);
        }
    }

    @Override
    public void setScale(float x, float y) {
        if (ballView != null) {
            ballView.setScale(x, y);
        }
    }

    /** The config changed: the ball redraws from it. */
    @Override
    public void refresh() {
        if (ballView != null) {
            ballView.refresh();
        }
    }

    /**
     * True when the amount service reports ready or the red packet service is enabled; showBall
     * uses this as its foreground test.
     */
    public boolean isAppInForeground() {
        return ServiceManager.getAmountService().isReady()
                || ServiceManager.getRedPacketService().isEnabled();
    }

}
