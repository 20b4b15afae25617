package com.q1.sdk.manager;

import android.text.TextUtils;

import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.service.UserService;
import com.q1.sdk.service.impl.UserServiceImpl;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The logged-in user: the tokens of the last log-in and the user read from the access token.
 */
public class LoginSession {
    private final UserService users = new UserServiceImpl();
    /** The log-in the checks last ran for. */
    private LoginEntity completed;

    public UserInfo getUserInfo() {
        return users.getUserInfo();
    }

    /** Keeps the tokens of a log-in or refresh and the user they name. */
    public void saveLoginEntity(LoginEntity entity) {
        saveSession(entity.getAccessToken(), entity.getRefreshToken());
        users.setUserInfo(users.getUserInfoById(entity.getAccessToken()));
    }

    /**
     * Keeps the log-in, then runs the checks that follow one (bind phone, password, real name,
     * addiction) up to the result for the game. A visitor upgrade opened from the user centre
     * (userCenter) ends instead in its strategy's finishUpgrade: the game refreshes its token. The
     * credentials screen of a random account (randomAccount) completes only a log-in that its
     * log-in handler has not completed already; otherwise it just closes.
     */
    public void saveLoginEntity(LoginEntity entity, boolean randomAccount, boolean userCenter) {
        boolean done = randomAccount && entity == completed;
        completed = entity;
        saveLoginEntity(entity);
        if (done) {
            SdkManager.getNavigator().backDialog();
        } else if (userCenter) {
            new StrategyDispatcher().finishUpgrade(getUserInfo());
        } else {
            SdkManager.getNavigator().checkVisitorState();
        }
    }

    public void saveSession(String accessToken, String refreshToken) {
        RequestHelper.setAccessToken(accessToken);
        Q1SpUtils.saveRefreshToken(refreshToken);
    }

    /** The access token, also sent as the q1-passport-session of the web pages. */
    public String getToken() {
        return Q1SpUtils.getAccessToken();
    }

    public String getUrlParam() {
        return "?session=" + getToken();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken()) && getUserInfo() != null;
    }

    /** Nothing reads a log-in status: the session is the tokens and the user. */
    public void setLoginStatus(int status) {
    }

    /** After a failed log-in: the attempt is over, a session from before stays. */
    public void clearLoginState() {
    }

    /** Log-out: forgets the tokens and the user. */
    public void clear() {
        saveSession("", "");
        users.clearUserInfo();
    }
}
