/*
 * Immutable record of a load attempt: the slot's menderId and the result code given to the load
 * callback.
 */
package com.q1.mender.entity;

public class PatchResult {

    private final String menderId;
    private final int code;

    public PatchResult(String menderId, int code) {
        this.menderId = menderId;
        this.code = code;
    }

    public String getMenderId() {
        return menderId;
    }

    public int getCode() {
        return code;
    }
}
