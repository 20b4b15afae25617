/*
 * Tests WeChat and QQ log-in from the third-party page, with the answers of both SDKs set from the
 * test. setUp puts the WeChat and QQ app entries into the manifest's meta data before the harness
 * starts. It turns both logins on, opens the page and ticks the agreement. The QQ outcome comes
 * from the static Tencent.answer, which tearDown sets back. WeChat's outcome is delivered by
 * weChatAnswers: it builds a SendAuth.Resp, sends it as WeChat would through MMessageActV2, and
 * starts WXEntryActivity with the intent it captured. The cases cover success, a cancel from each
 * SDK, and an empty WeChat code.
 */
package com.q1.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat and QQ log-in from the third-party page, through their SDKs and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Set anew in setUp; JUnit makes a new instance for each test, so no test sees another's
     * harness.
     */
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // the game's manifest names its WeChat and QQ apps
        Bundle meta = GameHarness.manifestMeta();
        // The entries go in before GameHarness.start below, so they are in place when the SDK
        // starts.
        meta.putString("Q1_WEIXIN_APPID", "wx5a1b2c3d4e5f6a7b");
        meta.putString("Q1_WEIXIN_SECRET", "game-secret");
        meta.putString("Q1_QQ_APPID", "1101234567");
        // no set-password step after log-in (mode 1)
        game = GameHarness.start("defaultLoginType", 4, "privacyCheck", 1, "wechatLogin", 1, "wechatButton", 1, "qqLogin", 1,
                "qqButton", 1, "setPasswordMode", 1);
        Q1PlatformSDK.login();
        // Ticking the agreement first lets the WeChat and QQ buttons go on to their sign-ins.
        GameHarness.click(R.id.chk_agree_bc_lt97);
    }

    @After
    public void tearDown() {
        // Tencent.answer is static and outlives the test; setting it back to LOGIN keeps a cancel
        // from reaching the next test.
        Tencent.answer = Tencent.LOGIN;
    }

    @Test
    public void weChatLogsInWithTheCodeWeChatAnswers() {
        GameHarness.click(R.id.iv_wx_login_bc_lt02);
        // errCode 0 is WeChat's success, and the code is what the server trades for a token.
        weChatAnswers(0, "auth-code-1");
        String call = game.awaitCall("onLoginCallback");
        assertTrue(call, call.startsWith("onLoginCallback:code=0,user=wx"));
        // The server was asked for WeChat's OAuth access token, so the code went through that
        // exchange.
        assertTrue(game.server.calls.contains("GET /sns/oauth2/access_token"));
    }

    @Test
    public void qqLogsIn() {
        GameHarness.click(R.id.iv_qq_login_bc_lt03);
        String call = game.awaitCall("onLoginCallback");
        assertTrue(call, call.startsWith("onLoginCallback:code=0,user=qq"));
    }

    @Test
    public void cancelledOrRefusedSignInsReachTheGame() {
        Tencent.answer = Tencent.CANCEL;
        GameHarness.click(R.id.iv_qq_login_bc_lt03);
        // QQ's cancel reaches the game as code -12345 with no user.
        assertEquals("onLoginCallback:code=-12345,user=null", game.awaitCall("onLoginCallback"));

        // Clearing between cases makes each awaitCall find only that case's callback.
        game.calls.clear();
        GameHarness.click(R.id.iv_wx_login_bc_lt02);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // WeChat's ERR_USER_CANCEL reaches the game unchanged, as code -2.
        assertEquals("onLoginCallback:code=-2,user=null", game.awaitCall("onLoginCallback"));

        // WeChat gave no code: its OAuth refuses, and so does the SDK's server
        game.calls.clear();
        GameHarness.click(R.id.iv_wx_login_bc_lt02);
        // An empty code makes the exchange fail; the game gets code 1011 and the server's message
        // shows as a toast.
        weChatAnswers(0, "");
        assertEquals("onLoginCallback:code=1011,user=null", game.awaitCall("onLoginCallback"));
        assertEquals("the third party's authorization is not valid", GameHarness.toast());
    }

    /**
     * WeChat, after the user agreed, sends its answer to the game's WXEntryActivity. (No WeChat app
     * is installed on this host: the SDK tips so, and its sign-in waits for this answer.)
     */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // A one-element array lets the anonymous context below store the intent it is handed.
        final Intent[] sent = new Intent[1];
        // The context reports WeChat's package as its own, and its startActivity only keeps the
        // intent instead of launching anything.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        args.launchMode = 1;
        // send builds the intent for the game's package and passes it to the context's
        // startActivity, which fills sent[0].
        MMessageActV2.send(weChat, args);
        // The captured intent starts WXEntryActivity, and idle lets the SDK finish handling the
        // answer before the test waits on the callback.
        Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup();
        GameHarness.idle();
    }
}
