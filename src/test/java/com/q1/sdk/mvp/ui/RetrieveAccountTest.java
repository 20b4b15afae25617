/*
 * Starts from the log-in page's find-account link and looks an account up by phone captcha, by ID
 * number or from the accounts recorded on the device, then either logs in or sets a new password.
 * The account is registered with only the phone or ID number that its test uses, and the agreement
 * box is ticked before the link is clicked.
 */
package com.q1.sdk.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.widget.AccountEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A forgotten account found from the log-in page, then logged in or given a new password. */
@RunWith(RobolectricTestRunner.class)
public class RetrieveAccountTest {
    /**
     * mobile and idCard may be null, for accounts that have neither.
     */
    private static GameHarness openRetrieveWays(String account, String mobile, String idCard) throws Exception {
        GameHarness game = GameHarness.start("privacyCheck", 1);
        game.server.addAccount(account, "pass1234", mobile, idCard);
        Q1PlatformSDK.login();
        GameHarness.agree(R.id.chk_agree_bc_la97);
        GameHarness.click(R.id.tv_find_account_bc_la04);
        return game;
    }

    /**
     * Queries the account by phone, using the captcha the server sent to that phone.
     */
    private static void queryByPhone(GameHarness game, String mobile) {
        GameHarness.click(R.id.btn_retrieve_account_phone_bc_sf02);
        SecuritySteps.enterCaptcha(game, mobile);
        GameHarness.click(R.id.btn_query_account_bc_ff03);
    }

    @Test
    public void byPhoneAndCaptcha() throws Exception {
        GameHarness game = openRetrieveWays("lost01", "13400000001", null);
        queryByPhone(game, "13400000001");
        // Going to log-in from the result logs the account in straight away, with no password
        // typed.
        GameHarness.click(R.id.tv_go_login_bc_ss02);
        assertEquals("onLoginCallback:code=0,user=lost01", game.awaitCall("onLoginCallback"));
    }

    @Test
    public void byIdCard() throws Exception {
        GameHarness game = openRetrieveWays("lost02", null, "110101199001011237");
        GameHarness.click(R.id.btn_retrieve_account_local_login_bc_sf03);
        // An ID number that no account holds gives the not-found tip; the registered one then
        // finds lost02.
        GameHarness.type(R.id.et_id_card, "110101198001010010");
        GameHarness.click(R.id.tv_query_account_bc_is02);
        GameHarness.awaitText(R.id.tv_tip, game.activity.getString(R.string.q1_query_not_account));

        GameHarness.type(R.id.et_id_card, "110101199001011237");
        GameHarness.click(R.id.tv_query_account_bc_is02);
        GameHarness.click(R.id.tv_go_login_bc_ss02);
        // Going to log-in here only fills the user name in, so the password is still typed and
        // submitted.
        assertEquals("lost02", ((AccountEditText) GameHarness.awaitView(R.id.edit_username)).getText());
        GameHarness.type(R.id.edit_password, "pass1234");
        GameHarness.click(R.id.btn_login_bc_la02);
        assertEquals("onLoginCallback:code=0,user=lost02", game.awaitCall("onLoginCallback"));
    }

    @Test
    public void fromTheRecordsOnTheDevice() throws Exception {
        // lost03 is logged in and then logged out first, so the device keeps a record of it for
        // the local lookup.
        GameHarness game = GameHarness.start("privacyCheck", 1);
        game.server.addAccount("lost03", "pass1234", null, null);
        Q1PlatformSDK.login();
        GameHarness.logIn("lost03", "pass1234");
        game.awaitCall("onLoginCallback");
        Q1PlatformSDK.logout();
        Q1PlatformSDK.login();
        GameHarness.agree(R.id.chk_agree_bc_la97);
        GameHarness.click(R.id.tv_find_account_bc_la04);
        GameHarness.click(R.id.btn_retrieve_account_local_login_bc_sf03);
        GameHarness.awaitView(R.id.tv_go_login_bc_ss02);
        // Lets delayed main-thread work run before the list rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) GameHarness.find(R.id.listview);
        // Only the rows currently laid out are searched; the go-login button is clicked on the row
        // whose name ends with lost03.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().endsWith("lost03")) {
                row.findViewById(R.id.tv_go_login_bc_ss02).performClick();
            }
        }
        GameHarness.click(R.id.btn_login_bc_la02);
        // This is the second log-in callback, because lost03 was logged in once before.
        assertEquals("onLoginCallback:code=0,user=lost03", game.awaitCall("onLoginCallback", 2));
    }

    @Test
    public void aFoundAccountGetsANewPasswordAfterAnExpiredCaptcha() throws Exception {
        GameHarness game = openRetrieveWays("lost04", "13400000004", null);
        queryByPhone(game, "13400000004");
        GameHarness.click(R.id.tv_reset_pwd_bc_ss03);
        GameHarness.type(R.id.edit_pass, "newpass55");
        // The codes are expired after the new password is typed, so the commit first leads to a
        // captcha page.
        game.server.expireCaptchas();
        GameHarness.click(R.id.btn_commit_bc_fc02);
        GameHarness.awaitView(R.id.btn_confirm_bc_rg03);
        GameHarness.type(R.id.edit_code, SecuritySteps.captcha(game, "13400000004"));
        GameHarness.click(R.id.btn_confirm_bc_rg03);
        // After a fresh captcha, a five-character password is refused with the toast and
        // "newpass55" then completes the reset and the log-in.
        GameHarness.type(R.id.edit_pass, "abc12");
        GameHarness.click(R.id.btn_commit_bc_fc02);
        GameHarness.awaitToast(game.activity.getString(R.string.q1_six_sixteen));
        GameHarness.type(R.id.edit_pass, "newpass55");
        GameHarness.click(R.id.btn_commit_bc_fc02);
        assertEquals("onLoginCallback:code=0,user=lost04", game.awaitCall("onLoginCallback"));
    }
}
