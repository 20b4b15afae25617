/*
 * Walks the pay screen's two deduction sheets: redeeming an exchange code for a coupon, picking
 * the account balance, and refusing blank or unknown codes. Each test logs in with
 * realNamePaySwitch=1, seeds the StubServer with an exchange code or a rebate, opens
 * CouponPayActivity through PayJobTest.payScreen, and drives the sheets by view ids and text
 * prefixes. Where an order is placed, payOrder returns what the server received, so the deduction
 * can be checked end to end.
 */
package com.q1.sdk.free;

import static com.q1.sdk.free.PayJobTest.await;
import static com.q1.sdk.free.PayJobTest.loggedIn;
import static com.q1.sdk.free.PayJobTest.order;
import static com.q1.sdk.free.PayJobTest.payOrder;
import static com.q1.sdk.free.PayJobTest.payScreen;
import static com.q1.sdk.free.PayJobTest.showing;
import static com.q1.sdk.free.PayJobTest.tap;
import static com.q1.sdk.free.PayJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.GameHarness;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.coupon.BalancePopupBottomDialog;
import com.q1.sdk.ui.coupon.ExchangeDialog;
import com.q1.sdk.ui.coupon.MCouponPopupBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/** The coupon sheet and the exchange code inside the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    @Test
    public void anExchangedCodeBecomesTheCouponTheOrderUses() throws Exception {
        final GameHarness game = loggedIn("realNamePaySwitch", 1);
        // GIFT5 is worth 5, which reappears as the coupon line -¥5 and as the order's deduction
        // "5".
        game.server.addExchangeCode("GIFT5", 5);
        CouponPayActivity screen = payScreen(game, order("6")).get();
        assertEquals("代金券：不使用", withText(screen.getWindow().getDecorView(), "代金券").getText().toString());

        tap(screen, "代金券");
        assertTrue(showing(MCouponPopupBottomDialog.class));
        GameHarness.click(R.id.tv_now_exchange_bc_cp06);
        GameHarness.type(R.id.code_et, "GIFT5");
        GameHarness.click(R.id.btn_ok_bc_jh03);
        // The exchange dialog closes on success; waiting for that leaves the toast and the coupon
        // refresh to check.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return !showing(ExchangeDialog.class); }
        });
        assertEquals("exchanged", GameHarness.toast());
        await(screen.getWindow().getDecorView(), "代金券：-¥5");
        // The count suffix shows one coupon after the exchange.
        assertTrue(GameHarness.text(R.id.tv_coupon_number).endsWith("（1）"));

        Map<String, Object> order = payOrder(game, screen);
        assertEquals("5", order.get("deduction"));
        assertEquals(false, order.get("paid"));
    }

    @Test
    public void theBalancePickedInItsSheetGoesWithTheUnpaidOrder() throws Exception {
        final GameHarness game = loggedIn("realNamePaySwitch", 1, "payMode", 0);
        // A rebate of 500 for the logged-in user shows as 5.00 yuan, so the server's figure is in
        // hundredths.
        game.server.setRebate(SdkManager.getLoginSession().getUserInfo().getUserId(), 500);
        CouponPayActivity screen = payScreen(game, order("6")).get();
        tap(screen, "余额");
        assertTrue(showing(BalancePopupBottomDialog.class));
        assertEquals("可用余额：5.00元", GameHarness.text(R.id.tv_total_balance));
        // The screen's line stays unused until confirm; the row is tapped twice before confirming,
        // and the line then shows -¥5.00.
        withText(GameHarness.find(R.id.recycler_coupon), "¥5.00").performClick();
        assertEquals("余额：不使用", withText(screen.getWindow().getDecorView(), "余额").getText().toString());
        withText(GameHarness.find(R.id.recycler_coupon), "¥5.00").performClick();
        GameHarness.click(R.id.btn_confirm_pay_bc_cb05);
        assertEquals("余额：-¥5.00", withText(screen.getWindow().getDecorView(), "余额").getText().toString());

        Map<String, Object> order = payOrder(game, screen);
        // The balance goes with the unpaid order as payType 2 and deduction "5.0", a decimal text
        // unlike the coupon's "5".
        assertEquals("2", String.valueOf(order.get("payType")));
        assertEquals("5.0", order.get("deduction"));
        assertEquals(false, order.get("paid"));
    }

    @Test
    public void emptyAndUnknownCodesAreRefused() throws Exception {
        GameHarness game = loggedIn("realNamePaySwitch", 1);
        CouponPayActivity screen = payScreen(game, order("6")).get();
        tap(screen, "代金券");
        GameHarness.click(R.id.tv_now_exchange_bc_cp06);
        GameHarness.type(R.id.code_et, "  ");
        // The call count taken before the click limits the check to requests made by it: a blank
        // code gets a toast and no coupon/exchange request.
        int calls = game.server.calls.size();
        GameHarness.click(R.id.btn_ok_bc_jh03);
        assertEquals("请输入兑换码", GameHarness.toast());
        assertFalse(game.server.calls.subList(calls, game.server.calls.size()).toString().contains("coupon/exchange"));

        GameHarness.type(R.id.code_et, "NOPE");
        GameHarness.click(R.id.btn_ok_bc_jh03);
        // An unknown code does reach the server, whose message is toasted, and the dialog stays
        // open for another try.
        GameHarness.awaitToast("invalid code");
        assertTrue(showing(ExchangeDialog.class));
    }
}
