package com.q1.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {

    /**
     * The game's Q1Callback given with SdkConfig at init hears each login result: a cancel from the
     * login screen, then a success carrying the user.
     */
    @Test
    public void loginResultsReachTheGameCallbackGivenAtInit() {
        final List<LoginResult> results = new ArrayList<>();
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(new DefaultCallback() {
            @Override
            public void onLoginCallback(LoginResult result) {
                results.add(result);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Q1PlatformSDK.init(activity, config);

        CallbackManager.getInstance().onLoginResult(1000, null, "cancel");
        UserInfo user = new UserInfo();
        user.setUserId("10086");
        user.setUserName("player1");
        user.setNewUser(true);
        CallbackManager.getInstance().onLoginResult(0, user, "ok");

        assertEquals(2, results.size());
        assertEquals(1000, results.get(0).getCode());
        assertEquals("cancel", results.get(0).getMessage());
        assertNull(results.get(0).getUserId());
        assertEquals(0, results.get(1).getCode());
        assertEquals("10086", results.get(1).getUserId());
        assertEquals("player1", results.get(1).getUserName());
        assertEquals(true, results.get(1).isNewUser());
    }
}
