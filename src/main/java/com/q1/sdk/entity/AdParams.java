/*
 * Plain public fields that callers set directly, with no checks.
 */
package com.q1.sdk.entity;

/**
 * 上报给广告 SDK 的参数。
 */
public class AdParams {

    public int level;
    public String roleName;
    public boolean registerResult;
    public double payNum;
}
