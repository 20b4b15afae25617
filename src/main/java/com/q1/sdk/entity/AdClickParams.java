/*
 * An immutable pair of the two ids, set once in the constructor and then only read.
 */
package com.q1.sdk.entity;

/**
 * 广告点击参数，替换广告地址中的 __RADID__ 和 __ADID__。
 */
public class AdClickParams {

    private final String radid;
    private final String adid;

    public AdClickParams(String radid, String adid) {
        this.radid = radid;
        this.adid = adid;
    }

    public String getRadid() {
        return radid;
    }

    public String getAdid() {
        return adid;
    }
}
