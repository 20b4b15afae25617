package com.q1.sdk.helper;

import android.app.Activity;
import android.os.Looper;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.stub.server.StubServer;
import com.q1.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests through RequestHelper and RequestCallback against the in-process stand-in server
 * (environment 4, the manifest's; stubs/hosts maps its host names to 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private static final String SDK = "/api/sdk/v2/";
    private StubState server;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Q1Sdk.getInstance().setActivity(activity);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void successAnswerIsDecryptedIntoTheEntityARawCallerCasts() {
        // A raw InnerCallback, as AccountPresenter passes for the recommended account.
        final Answer<RegAccountsEntity> answer = new Answer<>();
        RequestHelper.requestRecommend(new InnerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                answer.onSuccess((RegAccountsEntity) data, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.onFailure(code, msg);
            }
        });
        await(answer);

        assertEquals(0, answer.code);
        assertTrue(answer.data.getAccount(), answer.data.getAccount().matches("q1\\d{6}"));
        assertEquals(8, answer.data.getPassword().length());
    }

    @Test
    public void serverErrorCodeReachesTheFailurePath() {
        Answer<LoginEntity> registered = new Answer<>();
        RequestHelper.submitAccount(AesUtils.encrypt("player01"), AesUtils.encrypt("secret01"), registered);
        await(registered);
        assertNotNull(registered.data.getAccessToken());

        Answer<LoginEntity> failed = new Answer<>();
        RequestHelper.loginByAccount(AesUtils.encrypt("player01"), AesUtils.encrypt("wrong01"), failed);
        await(failed);

        assertEquals(1002, failed.code);
        assertEquals("wrong password", failed.msg);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() {
        Answer<LoginEntity> login = new Answer<>();
        RequestHelper.quickLogin(login);
        await(login);
        SdkManager.getLoginSession().saveLoginEntity(login.data);
        server.expireAccessTokens();
        server.calls.clear();

        Answer<String> auth = new Answer<>();
        RequestHelper.realNameAuth("Zhang San", "110101199001011234", auth);
        await(auth);

        assertEquals(0, auth.code);
        List<String> calls = new ArrayList<>();
        for (String call : server.calls) {
            if (call.contains(SDK)) calls.add(call);
        }
        assertEquals(Arrays.asList("POST " + SDK + "profile/bind/realname", "POST " + SDK + "tokens/action/refresh",
                "POST " + SDK + "profile/bind/realname"), calls);
        assertNotEquals(login.data.getAccessToken(), Q1SpUtils.getAccessToken());
    }

    /** Records the first answer; code is 0 on success. */
    private static class Answer<T> implements InnerCallback<T> {
        boolean done;
        T data;
        int code;
        String msg;

        @Override
        public void onSuccess(T data, String msg) {
            if (!done) {
                this.data = data;
                this.msg = msg;
                done = true;
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (!done) {
                this.code = code;
                this.msg = msg;
                done = true;
            }
        }
    }

    /** Runs the main looper, where HttpUtils delivers answers, until the callback has one. */
    private static void await(Answer<?> answer) {
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", answer.done);
    }
}
