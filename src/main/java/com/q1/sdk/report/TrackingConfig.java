/*
 * Per-reporter settings; init fills appId from metadata and url from Q1Sdk.
 */
package com.q1.sdk.report;

public class TrackingConfig {
    public String appId;
    public String url;
}
