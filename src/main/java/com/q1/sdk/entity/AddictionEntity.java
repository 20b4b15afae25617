/*
 * Only msg and type have setters, so they are the only fields code can change once the object is
 * filled.
 */
package com.q1.sdk.entity;

/**
 * 防沉迷查询结果。remainTime 为剩余秒数，-1 不限时，0 已到时；type 为 1080（时长已到）或 1081（不允许游戏）。
 */
public class AddictionEntity {

    /**
     * An int defaults to 0, which by the rule above means time is up, so an instance that never
     * has this set reads as expired.
     */
    private int remainTime;
    private int realNameStatus;
    private String msg;
    private int type;

    public int getRemainTime() {
        return remainTime;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
