package com.q1.sdk.helper;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.report.ReportManager;

import java.util.Map;

/**
 * The SDK's own analytics events. Each event goes, with its properties as a JSON object and the
 * public role properties merged in, to the analytics listeners of ReportManager (ThinkingData).
 * The method names are the ones the callers use; report(String, Object) does the work for all.
 */
public class ReportHelper {

    public static void report(String event) {
        report(event, null);
    }

    /**
     * params is a JSON string, such as one from buildParams, or a map from ReportParamsBuilder.
     */
    public static void report(String event, Object params) {
        String json = params == null || params instanceof String ? (String) params : GsonUtils.toJson(params);
        ReportManager.getInstance().setGlobalStringAttribute(event, json);
    }

    public static void reportEvent(String event) {
        report(event);
    }

    public static void reportAlert(String event) {
        report(event);
    }

    public static void track(String event) {
        report(event);
    }

    public static void trackEvent(String event) {
        report(event);
    }

    public static void reportEventWithParams(String event, Object params) {
        report(event, params);
    }

    public static void reportWithParams(String event, Object params) {
        report(event, params);
    }

    public static void track(String event, Object params) {
        report(event, params);
    }

    public static void trackWithParams(String event, Object params) {
        report(event, params);
    }

    public static void reportParams(String event, Map<String, Object> params) {
        report(event, params);
    }

    /**
     * A single value, reported under the event's own name.
     */
    public static void reportValue(String event, String value) {
        report(event, ReportParamsBuilder.of(event, value));
    }

    /**
     * The outcome of a request or step: {"msg": msg, "result_code": code}.
     */
    public static String buildParams(String msg, int code) {
        return GsonUtils.toJson(ReportParamsBuilder.create()
                .put(ReportConstants.MSG, msg).put(ReportConstants.RESULT_CODE, code).build());
    }

    public static String buildResult(String msg, int code) {
        return buildParams(msg, code);
    }

    public static String buildResultParams(String msg, int code) {
        return buildParams(msg, code);
    }

    public static String createParams(String msg, int code) {
        return buildParams(msg, code);
    }

    public static String resultParams(String msg, int code) {
        return buildParams(msg, code);
    }

    public static String buildErrorParams(String msg, int code) {
        return buildParams(msg, code);
    }

    public static String formatError(String msg, int code) {
        return buildParams(msg, code);
    }
}
