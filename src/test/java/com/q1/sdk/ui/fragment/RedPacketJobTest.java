/*
 * Drives the red-packet centre through the SDK's public calls against a logged-in harness whose
 * server records each test sets first. The first test claims one reward, then checks the wallet
 * text, the status stored on the server and a refused withdrawal. The second test checks that no
 * centre opens while no role is logged in, or while the server reports the activity closed. Role
 * login must be tracked before showRedPacketView, or no red-packet request reaches the server at
 * all.
 */
package com.q1.sdk.ui.fragment;

import static com.q1.sdk.free.PayJobTest.await;
import static com.q1.sdk.free.PayJobTest.loggedIn;
import static com.q1.sdk.free.PayJobTest.showing;
import static com.q1.sdk.free.PayJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.ui.RedPacketCenterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The red-packet view, from the game's call through the activity check to claims and the withdraw. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobTest {

    /**
     * Builds one server-side red-packet record. The amount is in cents, so 150 shows as 1.5元 and
     * 100 as 1.0元, and the LinkedHashMap keeps the keys in insertion order.
     */
    static Map<String, Object> record(long id, int type, int status, int cents) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("recordId", id);
        r.put("typeId", type);
        r.put("status", status);
        r.put("amount", cents);
        return r;
    }

    @Test
    public void aClaimedRewardFillsTheWalletWhichTheServerWillNotPayOut() throws Exception {
        final GameHarness game = loggedIn();
        game.server.redPacketOpen = true;
        game.server.redPacketRecords.add(record(1, 1, 1, 150));
        game.server.redPacketRecords.add(record(2, 2, 1, 100));
        // Without this tracked role login no red-packet request goes out, as the second test
        // shows.
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().serverId(1).roleId("7").build());

        Q1PlatformSDK.showRedPacketView();
        assertEquals("the red-packet activity is open", GameHarness.text(R.id.tv_title));
        GameHarness.click(R.id.iv_receive);
        // The centre is not shown as a RedPacketCenterDialog, so its views are looked up under the
        // activity's content view instead.
        assertFalse(showing(RedPacketCenterDialog.class));
        View centre = game.activity.findViewById(android.R.id.content);
        // The wallet starts at 0.0元 because no record has been claimed yet.
        await(centre, "0.0元 >");
        ((View) await(centre, "1.5元").getParent()).performClick();

        await(centre, "1.5元 >");
        // Claiming moved the first record from status 1 to 2 and left the unclaimed second record
        // at 1.
        assertEquals(2, game.server.redPacketRecords.get(0).get("status"));
        assertEquals(1, game.server.redPacketRecords.get(1).get("status"));

        withText(centre, "提现").performClick();
        GameHarness.awaitToast("withdrawals are not available");
        // The refused withdrawal leaves the 1.5元 balance in place.
        assertNotNull(withText(centre, "1.5元 >"));

        withText(centre, "task 2").performClick();
        await(centre, "1.0元");
    }

    @Test
    public void noCentreOpensWhileTheActivityIsClosedOrNoRoleIsIn() throws Exception {
        final GameHarness game = loggedIn();
        game.server.redPacketOpen = true;
        Q1PlatformSDK.trackRoleLogout(new EventParams.Builder().serverId(1).roleId("7").build());
        Q1PlatformSDK.showRedPacketView();
        GameHarness.idle();
        // With the role logged out, not even the activity check reaches the server.
        assertFalse(game.server.calls.toString().contains("redpacket"));

        game.server.redPacketOpen = false;
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().serverId(1).roleId("7").build());
        Q1PlatformSDK.showRedPacketView();
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return game.server.calls.toString().contains("redpacket/verify/isexist"); }
        });
        // Thirty more idle passes give any late reply time to open a centre before the check that
        // none did.
        for (int i = 0; i < 30; i++) GameHarness.idle();
        assertFalse(showing(RedPacketCenterDialog.class));
    }
}
