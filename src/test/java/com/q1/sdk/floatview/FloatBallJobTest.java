/*
 * Checks when the floating ball exists and shows: only with the user-centre feature on and a
 * player logged in, hidden while its panel is open, after hideFloatBall, and on logout or account
 * switch. ball finds the FloatBallView among the activity's content children and is reused by
 * StartJobsTest.
 */
package com.q1.sdk.floatview;

import static com.q1.sdk.free.PayJobTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float ball shown on resume, its user-centre panel, and hideFloatBall until the next resume. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    /**
     * Looks only at direct children of android.R.id.content and returns null when no ball was
     * added, which the tests use to tell a missing ball from a hidden one.
     */
    public static FloatBallView ball(GameHarness game) {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatBallView) return (FloatBallView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theBallOpensTheUserCentreAndHidesUntilTheNextResume() throws Exception {
        final GameHarness game = loggedIn("isUserCenterFeature", 0);
        Q1PlatformSDK.onResume();
        GameHarness.idle();
        // With isUserCenterFeature 0, no ball is added on resume.
        assertNull(ball(game));

        // Turning the feature on takes effect at the next onResume, with no relaunch.
        game.config("isUserCenterFeature", 1, "jumpUrl", "http://sdkapi.4g.example.com:800/uc");
        Q1PlatformSDK.onResume();
        GameHarness.idle();
        FloatBallView ball = ball(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        ball.performClick();
        GameHarness.idle();
        assertNotNull(game.activity.findViewById(R.id.single_frame_layout));
        assertEquals(View.GONE, ball.getVisibility());
        ((View) game.activity.findViewById(R.id.single_frame_layout).getParent().getParent()).performClick();
        GameHarness.idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        Q1PlatformSDK.hideFloatBall();
        GameHarness.idle();
        assertEquals(View.GONE, ball.getVisibility());
        // hideFloatBall holds only until the next pause and resume pair.
        Q1PlatformSDK.onPause();
        Q1PlatformSDK.onResume();
        GameHarness.idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void theBallAndItsPanelAreTheLoggedInPlayers() throws Exception {
        GameHarness game = GameHarness.start("isUserCenterFeature", 1, "jumpUrl", "http://sdkapi.4g.example.com:800/uc");
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.showUserCenter();
        GameHarness.idle();
        // Not logged in: neither the ball nor the user centre appears, even though showUserCenter
        // was called.
        assertNull(ball(game));
        assertNull(game.activity.findViewById(R.id.single_frame_layout));

        Q1PlatformSDK.login();
        GameHarness.click(R.id.btn_login_bc_la02);
        game.awaitCall("onLoginCallback:code=0");
        assertEquals(View.VISIBLE, ball(game).getVisibility());
        Q1PlatformSDK.logout();
        // Logout hides the ball at once, with no idle in between; switchAccount below does the
        // same.
        assertEquals(View.GONE, ball(game).getVisibility());

        Q1PlatformSDK.login();
        GameHarness.click(R.id.btn_login_bc_la02);
        game.awaitCall("onLoginCallback:code=0", 2);
        assertEquals(View.VISIBLE, ball(game).getVisibility());
        Q1PlatformSDK.switchAccount();
        assertEquals(View.GONE, ball(game).getVisibility());
    }
}
