/*
 * Follows Q1PlatformSDK.pay from the game's call, through the real-name and visitor gates, to
 * CouponPayActivity, the order the StubServer records, the code-pay or password-free page, and the
 * onPaymentCallback result. The static helpers are shared with the coupon and float-ball tests:
 * loggedIn starts and logs in, order builds the game's PayParams, payScreen turns the started
 * intent into a live activity and waits for its coupon and balance requests, and payOrder taps pay
 * and returns the new server order. Robolectric does not start activities by itself, so launched
 * drains the shadow's started-activity queue and each screen is built by hand.
 */
package com.q1.sdk.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.mvp.ui.addiction.PayAuthenticationDialog;
import com.q1.sdk.mvp.ui.visitor.VisitorFreeHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

/** Q1PlatformSDK.pay through its gates, the coupon pay screen and the order, to the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    /** Starts the SDK with these config values and logs in the recommended account. */
    public static GameHarness loggedIn(Object... config) throws Exception {
        // The recommended account's login button completes the login; waiting for code=0 makes
        // sure a session exists before the caller pays.
        GameHarness game = GameHarness.start(config);
        Q1PlatformSDK.login();
        GameHarness.click(R.id.btn_login_bc_la02);
        game.awaitCall("onLoginCallback:code=0");
        return game;
    }

    public static PayParams order(String money) {
        PayParams p = new PayParams();
        p.serverId = "1";
        p.roleId = "7";
        p.money = money;
        p.orderItem = "gems";
        // System.nanoTime keeps order numbers distinct within one JVM, so gameOrderNo picks out
        // this order.
        p.orderNo = "game-" + System.nanoTime();
        p.orderSign = "sign";
        return p;
    }

    /** Pays and opens the coupon pay screen the SDK starts, once its coupons and balance are in. */
    public static ActivityController<CouponPayActivity> payScreen(final GameHarness game, PayParams params) {
        // before marks the server calls already made, so the wait sees only calls from this
        // payment.
        final int before = game.server.calls.size();
        Q1PlatformSDK.pay(params);
        GameHarness.idle();
        // launched drains the queue and keeps the last CouponPayActivity intent; setup runs
        // create, start and resume with it.
        Intent next = launched(game, CouponPayActivity.class);
        ActivityController<CouponPayActivity> screen = Robolectric.buildActivity(CouponPayActivity.class, next).setup();
        // Idling until both coupon/list and coupon/userrebate appear leaves the screen's sheets
        // and totals ready.
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String calls = game.server.calls.subList(before, game.server.calls.size()).toString();
                return calls.contains("coupon/list") && calls.contains("coupon/userrebate");
            }
        });
        GameHarness.idle();
        return screen;
    }

    /**
     * Depth-first search that checks the view itself, then its children in order, and returns the
     * first TextView whose text starts with prefix, or null. Matching by prefix lets 代金券 find the
     * line 代金券：不使用.
     */
    public static TextView withText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Idles until a text view under the root starts with the text; returns it. */
    public static View await(final View root, final String text) {
        // Searches twice, once in the wait's condition and once to return, so the result is the
        // view present after idling.
        GameHarness.idleUntil(new Callable<Boolean>() { public Boolean call() { return withText(root, text) != null; } });
        return withText(root, text);
    }

    /** Taps pay on the coupon pay screen; returns the order the stand-in got for it. */
    public static Map<String, Object> payOrder(final GameHarness game, Activity screen) {
        // Orders added after this index come from this tap, and the first of them is returned.
        final int before = game.server.orders().size();
        tap(screen, "支付");
        GameHarness.idleUntil(new Callable<Boolean>() { public Boolean call() { return game.server.orders().size() > before; } });
        return game.server.orders().get(before);
    }

    public static void tap(Activity activity, String prefix) {
        // Throws NullPointerException when no text view starts with prefix, so the test fails at
        // the missing label.
        withText(activity.getWindow().getDecorView(), prefix).performClick();
        GameHarness.idle();
    }

    public static boolean showing(Class<? extends android.app.Dialog> cls) {
        return GameHarness.shown(cls) != null;
    }

    /** The intent of the last activity of that class started from the game's activity, or null. */
    public static Intent launched(GameHarness game, Class<?> cls) {
        Intent found = null;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // a later call sees only newer starts; intents without a component are skipped.
        for (Intent i; (i = shadowOf(game.activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void payOpensTheUnpaidOrderAndTheGameHearsNoPayment() throws Exception {
        final GameHarness game = loggedIn("realNamePaySwitch", 1, "payMode", 0);
        PayParams params = order("6");
        // money "6" and the game's orderNo come back in the server's order, unpaid.
        Map<String, Object> order = payOrder(game, payScreen(game, params).get());
        assertEquals(params.orderNo, order.get("gameOrderNo"));
        assertEquals("6", order.get("money"));
        assertEquals(false, order.get("paid"));

        // A one-element array, so the anonymous Callable can hand out the intent it found.
        final Intent[] pages = {null};
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (pages[0] = launched(game, CodePayActivity.class)) != null; }
        });
        Intent page = pages[0];
        // The page URL ends with the server's order number, not the game's.
        assertTrue(page.getStringExtra("url").endsWith("orderNo=" + order.get("orderNo")));
        ActivityController<CodePayActivity> pay = Robolectric.buildActivity(CodePayActivity.class, page).setup();
        final android.webkit.WebView web = pay.get().findViewById(R.id.web_content);
        GameHarness.idleUntil(new Callable<Boolean>() { public Boolean call() { return shadowOf(web).getLastLoadedUrl() != null; } });
        // the page shows the pay code the server made for the order and its type, not the order's page
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("qrcode/page?orderNo=" + order.get("orderNo")
                + "&type=" + page.getStringExtra("type")));

        // Closing and tearing down the code pay page without paying reports code 2, unpaid, to the
        // game.
        pay.get().findViewById(R.id.iv_close).performClick();
        pay.pause().stop().destroy();
        assertEquals("onPaymentCallback:PaymentResult{code=2, message='unpaid'}", game.awaitCall("onPaymentCallback"));
    }

    @Test
    public void visitorsAreSentToBindingAndPayNothing() throws Exception {
        // With privacyCheck 1, a guest login must tick the agreement box before the guest button.
        GameHarness game = GameHarness.start("visitorPaySwitch", 0, "privacyCheck", 1);
        int orders = game.server.orders().size();
        Q1PlatformSDK.login();
        GameHarness.click(R.id.iv_login_back);
        GameHarness.click(R.id.chk_agree_bc_lo97);
        GameHarness.click(R.id.ly_guest_login_bc_lo05);
        game.awaitCall("onLoginCallback:code=0");

        // The visitor hint with its binding button stops the pay: no pay screen opens and no order
        // is added.
        Q1PlatformSDK.pay(order("6"));
        GameHarness.awaitView(R.id.btn_binding_account);
        assertTrue(showing(VisitorFreeHintDialog.class));
        assertNull(launched(game, CouponPayActivity.class));
        assertEquals(orders, game.server.orders().size());
    }

    @Test
    public void unverifiedPlayersMustPassRealName() throws Exception {
        // With authMode 3 the real-name dialog comes without its cancel button, so it cannot be
        // skipped.
        GameHarness game = loggedIn("realNamePaySwitch", 0, "authMode", 3);
        Q1PlatformSDK.pay(order("6"));
        GameHarness.awaitView(R.id.btn_authentication_confirm_bc_rn02);
        assertTrue(showing(PayAuthenticationDialog.class));
        assertFalse(GameHarness.find(R.id.tv_authentication_cancel_bc_rn03).isShown());
        assertNull(launched(game, CouponPayActivity.class));
        // a good real name lets the order go on to the pay screen
        GameHarness.authenticate("张三", "110101199001011237");
        assertTrue(game.awaitCall("onAuthCallback").startsWith("onAuthCallback:AuthResult{result=0"));
        assertNotNull(launched(game, CouponPayActivity.class));
    }

    @Test
    public void directPayGoesOnToThePayScreen() throws Exception {
        // Without authMode 3 the dialog has a cancel, and cancelling goes on to the pay screen.
        GameHarness game = loggedIn("realNamePaySwitch", 0);
        Q1PlatformSDK.pay(order("6"));
        GameHarness.click(R.id.tv_authentication_cancel_bc_rn03);
        assertNotNull(launched(game, CouponPayActivity.class));
    }

    @Test
    public void passwordFreePayShowsTheOrderInFreeActivity() throws Exception {
        // payMode 3 sends the pay tap to FreeActivity, with the orderNo in its url.
        final GameHarness game = loggedIn("realNamePaySwitch", 1, "payMode", 3);
        tap(payScreen(game, order("6")).get(), "支付");
        final Intent[] pages = {null};
        GameHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return (pages[0] = launched(game, FreeActivity.class)) != null; }
        });
        assertTrue(pages[0].getStringExtra("url").contains("orderNo="));
        ActivityController<FreeActivity> pay = Robolectric.buildActivity(FreeActivity.class, pages[0]).setup();
        // Finishing before teardown plays a player leaving the password-free page; the result is
        // again code 2, unpaid.
        pay.get().finish();
        pay.pause().stop().destroy();
        assertEquals("onPaymentCallback:PaymentResult{code=2, message='unpaid'}", game.awaitCall("onPaymentCallback"));
    }

    @Test
    public void refusedOrdersAndCancelsReachTheGame() throws Exception {
        final GameHarness game = loggedIn("realNamePaySwitch", 1);
        int orders = game.server.orders().size();
        // The server refuses a zero amount: the game gets 1002 with the server's message, the
        // message is toasted, and no code pay page opens.
        CouponPayActivity screen = payScreen(game, order("0")).get();
        tap(screen, "支付");
        game.awaitCall("onPaymentCallback");
        assertEquals("onPaymentCallback:PaymentResult{code=1002, message='invalid money'}", game.calls.get(game.calls.size() - 1));
        assertEquals("invalid money", GameHarness.toast());
        assertNull(launched(game, CodePayActivity.class));

        // Cleared so the refusal's callback cannot answer the next wait.
        game.calls.clear();
        screen = payScreen(game, order("6")).get();
        // Cancel finishes the screen and reports 1001; neither run added an order, so the count
        // equals the one taken at the start.
        tap(screen, "取消");
        assertTrue(screen.isFinishing());
        assertEquals("onPaymentCallback:PaymentResult{code=1001, message='支付取消'}", game.awaitCall("onPaymentCallback"));
        assertEquals(orders, game.server.orders().size());
    }
}
