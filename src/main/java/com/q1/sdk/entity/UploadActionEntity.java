/*
 * Holds one view id for action reports; toString gives {viewID=null} when no id was set.
 */
package com.q1.sdk.entity;

/**
 * 用户行为上报的一项，按字段名序列化为 sdkdata。
 */
public class UploadActionEntity {

    private String viewID;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    @Override
    public String toString() {
        return "{viewID=" + viewID + '}';
    }
}
