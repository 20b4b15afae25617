package com.q1.sdk.callback;

/***
 * 给U8切换账号之后返回sessionid
 */

public interface U8Callbck {
    /**
     * 注册成功或登录成功时回调
     *
     * @param sessionID 登录成功后获取到的登录会话ID
     */
    void onLogin(String sessionID);

    /**
     * 注销或登出成功时回调
     */
    void onLogout();

    /**
     * 切换账号时回调
     */
    void onSwitchAccount(String sessionID);

    /**
     * SDK登录失败时回调
     *
     * @param errCode 错误码
     */
    void onError(int errCode, String msg);

    /**
     * SDK退出成功后回调
     */
    void onGameExit();

    /**
     * 跳转额外信息时回调
     *
     * @param result 信息，如 推广信息，openid信息
     */
    void onOpenExtraInfo(String result);

}
