/*
 * Signs three accounts in through GameHarness, opens the switch-account dialog and then drives
 * touch gestures at its list rows. The first account uses login and the later ones switchAccount,
 * so slide03 is the signed-in account when the dialog opens. Rows are found by their account-name
 * text, and each check reads the row content's horizontal translation after a swipe.
 */
package com.q1.sdk.widget.slidinglist;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The switch-account list: swiping a row opens it over its delete area, one row at a time, a short
 * swipe snaps back, and the signed-in account's row does not slide.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideListTest {
    private ListViewCompat list;

    /**
     * Sends a down, a move to the midpoint, a move to toX and an up, 10 ms apart, all 10 px below
     * the row's top so the gesture stays on that row; position is a child index in the list.
     */
    private void swipe(int position, float fromX, float toX) {
        float y = list.getChildAt(position).getTop() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private float offset(int position) {
        // The row content's translation is 0 when closed and the negative holder width when open.
        return ((SlideView) list.getChildAt(position)).getChildAt(0).getTranslationX();
    }

    private int row(String account) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_account_name)).getText().toString().endsWith(account)) return i;
        }
        // A missing row fails the test with the account as the message.
        throw new AssertionError(account);
    }

    @Test
    public void rowsOpenOneAtATimeAndTheSignedInAccountStays() throws Exception {
        GameHarness game = GameHarness.start();
        for (String account : new String[]{"slide01", "slide02", "slide03"}) {
            game.server.addAccount(account, "secret", null, null);
            if (account.equals("slide01")) Q1PlatformSDK.login(); else Q1PlatformSDK.switchAccount();
            GameHarness.logIn(account, "secret");
            // Waits for code 0 before the next account is added, so the logins do not overlap.
            game.awaitCall("onLoginCallback:code=0,user=" + account);
        }
        SdkManager.getNavigator().showSwitchAccountDialog();
        list = (ListViewCompat) GameHarness.awaitView(R.id.listview_account);
        // Lets layout finish so child positions and widths are set before they are read.
        GameHarness.idle();
        int first = row("slide01");
        int second = row("slide02");
        // the dialog is narrow here: a swipe may end outside the list
        float right = list.getWidth() - 5;
        // With a holder 120 px wide, this gives -120.
        float open = -list.getChildAt(first).findViewById(R.id.holder).getWidth();

        // A 30 px swipe is too short to open the row, so it snaps back to 0.
        swipe(first, right, right - 30);
        assertEquals(0, offset(first), 0);
        swipe(first, right, right - 200);
        assertEquals(open, offset(first), 0);
        swipe(second, right, right - 200);
        assertEquals(open, offset(second), 0);
        // Opening the second row closed the first.
        assertEquals(0, offset(first), 0);

        int current = row("slide03");
        swipe(current, right, right - 200);
        assertEquals(0, offset(current), 0);
    }
}
