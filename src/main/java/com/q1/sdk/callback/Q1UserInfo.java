/*
 * Plain data holder for a user's session, user id, pid, new-user flag and an optional openInfo
 * string. The constructor sets everything except openInfo, which stays null until setOpenInfo is
 * called. isNew has no setter, so it is fixed at construction.
 */
package com.q1.sdk.callback;

public class Q1UserInfo {

    private String openInfo;
    /**
     * 用户注册情况，新用户true，老用户false
     */
    private boolean isNew;
    private String session;
    private int userId;
    private int pid;

    public Q1UserInfo(String session, int userId, int pid, boolean isNew) {
        this.session = session;
        this.userId = userId;
        this.pid = pid;
        this.isNew = isNew;
    }

    public boolean isNewUser() {
        return isNew;
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
