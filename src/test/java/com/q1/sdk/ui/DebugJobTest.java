/*
 * Checks the hidden debug pages reached by tapping ten times on the corner overlay above the SDK
 * compliance dialog. Each test starts the harness with an internalTest config value, opens the
 * compliance view with no callback and calls tapCorner, then reads texts and clicks ids through
 * GameHarness. With value 3 the privacy debug page and the check-id page open; with value 1 the
 * stored q1_debug flag is cleared at start and the privacy page shows a different title.
 */
package com.q1.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.ViewGroup;

import com.q1.common.util.SpUtils;
import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.utils.Q1SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The hidden debug pages: ten taps on the corner over an SDK dialog open them, and they show
 * what the config and the stored flags say.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

    @Test
    public void tenTapsOpenTheDebugPagesWhichShowTheStoredState() throws Exception {
        // The check id is saved before start so the debug page can show it; unbinding is expected
        // to clear it to the empty string.
        Q1SpUtils.saveCheckId("c0ffee");
        GameHarness.start("internalTest", 3);
        Q1PlatformSDK.showComplianceView(null);
        tapCorner();

        assertEquals("隐私调试", GameHarness.text(R.id.tv_check_debug_private));
        GameHarness.click(R.id.tv_check_debug_private);
        assertEquals("进入隐私调试", GameHarness.text(R.id.tv_title));
        GameHarness.click(R.id.iv_debug_back);
        assertNull(GameHarness.find(R.id.btn_confirm));

        GameHarness.click(R.id.tv_check_debug_buried_point);
        assertEquals("c0ffee", GameHarness.text(R.id.check_id));
        assertEquals("解绑", GameHarness.text(R.id.confirm));
        GameHarness.click(R.id.confirm);
        assertEquals("", Q1SpUtils.getCheckId());

        // Closing the debug pages brings back the compliance dialog's agree button.
        GameHarness.click(R.id.iv_debug_close);
        assertNull(GameHarness.find(R.id.check_id));
        assertNotNull(GameHarness.find(R.id.btn_agree_bc_pr03));
    }

    @Test
    public void withoutPrivacyDebuggingTheConfigClearsTheFlagAndThePageSaysWhy() throws Exception {
        // The flag is set true before start, so reading false right after shows that the config
        // cleared it.
        SpUtils.putBoolean("q1_debug", true);
        GameHarness game = GameHarness.start("internalTest", 1);
        assertFalse(SpUtils.getBoolean("q1_debug"));
        Q1PlatformSDK.showComplianceView(null);
        tapCorner();

        // the taps turn the SDK's full log on (its info lines included), not the privacy debug
        assertFalse(SpUtils.getBoolean("q1_debug"));
        game.config();
        boolean info = false;
        // Any INFO entry under the Q1SDK tag is taken as proof that the taps switched the full log
        // on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Q1SDK")) info |= item.type == Log.INFO;
        assertTrue(info);
        assertEquals("隐私调试", GameHarness.text(R.id.tv_check_debug_private));
        GameHarness.click(R.id.tv_check_debug_private);
        assertEquals("游戏未接入隐私政策", GameHarness.text(R.id.tv_title));
    }

    /** The corner over the SDK's dialog, tapped ten times. */
    private static void tapCorner() {
        // Waits for the agree button so that the dialog and the corner overlay above it are shown
        // before the overlay is looked up.
        GameHarness.awaitView(R.id.btn_agree_bc_pr03);
        LeftTopDialog corner = GameHarness.shown(LeftTopDialog.class);
        ViewGroup content = corner.findViewById(android.R.id.content);
        // Clicks the first child of the overlay's content view ten times, then idles so the pages
        // it opens are laid out.
        for (int i = 0; i < 10; i++) content.getChildAt(0).performClick();
        GameHarness.idle();
    }
}
