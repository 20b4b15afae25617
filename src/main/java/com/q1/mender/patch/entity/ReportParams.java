/*
 * Mutable report payload; toString prints both public fields for logging.
 */
package com.q1.mender.patch.entity;

public class ReportParams {

    public String menderId;
    public int code;

    @Override
    public String toString() {
        return "ReportParams{menderId=" + menderId + ", code=" + code + "}";
    }
}
