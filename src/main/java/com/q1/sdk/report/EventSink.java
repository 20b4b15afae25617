/*
 * Receives EventParams from ReportManager's dispatch, track and trackEvent respectively.
 */
package com.q1.sdk.report;

import com.q1.sdk.entity.EventParams;

public interface EventSink {


    void onEvent(EventParams params);

    void onReport(EventParams params);

    void onEventSent(EventParams params);
}
