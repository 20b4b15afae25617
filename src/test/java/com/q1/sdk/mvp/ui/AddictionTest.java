/*
 * Logs in accounts whose ID numbers make them adults or minors, with the server's minorSeconds
 * giving the play time left today. Each test checks what the SDK does after log-in: a plain
 * log-in, a forced exit, a countdown to the limit dialog, or a welcome that states the time left.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q1.common.util.SpUtils;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

/** The anti-addiction poll after log-in, as the stand-in answers it: play on, limit, forced exit. */
@RunWith(RobolectricTestRunner.class)
public class AddictionTest {
    /**
     * Registers the account with its ID number and sets minorSeconds before the log-in, so the
     * poll that follows the log-in sees the value.
     */
    private static GameHarness logIn(String account, String idCard, long minorSeconds) throws Exception {
        GameHarness game = GameHarness.start("addiction", 1);
        game.server.addAccount(account, "pass1234", null, idCard);
        game.server.minorSeconds = minorSeconds;
        Q1PlatformSDK.login();
        GameHarness.logIn(account, "pass1234");
        return game;
    }

    @Test
    public void anAdultPlaysWithoutLimit() throws Exception {
        // Zero seconds left does not hold an adult back, yet the SDK still queries the addiction
        // endpoint.
        GameHarness game = logIn("adult01", "110101199001011237", 0);
        assertEquals("onLoginCallback:code=0,user=adult01", game.awaitCall("onLoginCallback"));
        assertTrue(game.server.calls.contains("GET /api/sdk/v2/profile/prevent/addiction"));
    }

    @Test
    public void aMinorWithoutPlayTimeLeftIsExited() throws Exception {
        // A 16-year-old with 0 seconds left gets the exit dialog instead of a log-in.
        GameHarness game = logIn("kid01", SecuritySteps.idCard(16), 0);
        assertEquals("today's play time is used up", GameHarness.text(R.id.tv_content));
        // the dialog ends the process (Runtime.exit): a security manager stops it there and records it
        final int[] exit = {-1};
        // The security manager is JVM-wide, so the old one is put back in finally. Allowing every
        // permission lets the test restore it. exit starts at -1, so reading 0 later proves that
        // exit was requested with status 0.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            GameHarness.click(R.id.btn_confirm_bc_aa02);
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, exit[0]);
        // Besides the exit, the activity finishes, the session is logged out and the game never
        // received a log-in callback.
        assertTrue(game.activity.isFinishing());
        assertFalse(SdkManager.getLoginSession().isLoggedIn());
        assertFalse(game.calls.toString().contains("onLoginCallback"));
    }

    @Test
    public void aMinorsLastMinutesEndInTheLimit() throws Exception {
        // 150 seconds is under five minutes: the stored flag is set and no dialog shows at log-in.
        // Advancing the looper by 2 minutes, short of the full 150 seconds, already brings up the
        // limit text.
        GameHarness game = logIn("kid02", SecuritySteps.idCard(16), 150);
        // the log-in ends in the game, then the 2 minutes left are counted down to the limit
        assertEquals("onLoginCallback:code=0,user=kid02", game.awaitCall("onLoginCallback"));
        assertTrue(SpUtils.getBoolean("q1_addiction_is_five_minutes", false));
        assertNull(GameHarness.find(R.id.tv_content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(game.activity.getString(R.string.q1_addiction), GameHarness.text(R.id.tv_content));
    }

    @Test
    public void aMinorWithUnderAMinuteLeftEntersTheGameAndMeetsTheLimit() throws Exception {
        // With 45 seconds left, the log-in completes and the limit text appears while the harness
        // idles, with no explicit clock advance.
        GameHarness game = logIn("kid04", SecuritySteps.idCard(16), 45);
        assertEquals("onLoginCallback:code=0,user=kid04", game.awaitCall("onLoginCallback"));
        GameHarness.awaitText(R.id.tv_content, game.activity.getString(R.string.q1_addiction));
    }

    @Test
    public void aMinorWithWholeHoursLeftIsLoggedInAndToldTheTimeLeft() throws Exception {
        // 7200 seconds comes out as "2 h 0 min", formatted into the welcome string together with
        // the account name.
        GameHarness game = logIn("kid03", SecuritySteps.idCard(16), 7200);
        assertEquals("onLoginCallback:code=0,user=kid03", game.awaitCall("onLoginCallback"));
        String welcome = game.activity.getString(R.string.q1_addiction_welcome, "kid03", "2 h 0 min of play time left today");
        assertTrue(GameHarness.text(R.id.tv_welcome).contains(welcome));
    }
}
