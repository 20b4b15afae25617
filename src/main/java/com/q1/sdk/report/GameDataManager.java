/*
 * Holds one process-wide snapshot of the current player's role, server and account fields, which
 * reporting code reads back through the getters. ReportManager.track and trackEvent call save only
 * for the actions in the actions array, which overwrites every field at once from that event. The
 * individual setters adjust level, name and VIP level between such events. reset returns the
 * strings to empty and the numbers to zero.
 */
package com.q1.sdk.report;

import com.q1.sdk.entity.EventParams;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.Arrays;

public class GameDataManager {
    private static final String TAG = "GameDataManager.";
    /**
     * Only events with these actions refresh the snapshot; see isValidAction.
     */
    private final String[] actions = {"login", "create", "upgrade"};
    private String roleId = "";
    private int serverId;
    private String serverName = "";
    private String roleName = "";
    private int roleLevel;
    private int vipLevel;
    private String gameUserId = "";

    /**
     * The instance is built on the first getInstance call, and class initialization guarantees it
     * is created once even across threads.
     */
    private static class SingletonHolder {
        private static final GameDataManager INSTANCE = new GameDataManager();
    }

    public static GameDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Copies all seven fields from the event, whatever they hold, so an event that lacks some
     * values blanks those fields rather than keeping the earlier ones.
     */
    public void save(EventParams params) {
        if (null == params) {
            Q1LogUtils.e("GameDataManager.save() EventParams is null");
            return;
        }

        this.roleId = params.getRoleId();
        this.serverId = params.getServerId();
        this.serverName = params.getServerName();
        this.roleName = params.getRoleName();
        this.roleLevel = params.getRoleLevel();
        this.vipLevel = params.getVipLevel();
        this.gameUserId = params.getGameUserId();
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * The match is exact and case-sensitive; a null action yields false because the array holds no
     * null.
     */
    public boolean isValidAction(String action) {
        return Arrays.asList(actions).contains(action);
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public String getGameUserId() {
        return this.gameUserId;
    }

    /**
     * Same values the fields start with, so the snapshot afterwards looks freshly created.
     */
    public void reset() {
        this.roleId = "";
        this.serverId = 0;
        this.serverName = "";
        this.roleName = "";
        this.roleLevel = 0;
        this.vipLevel = 0;
        this.gameUserId = "";
    }
}
