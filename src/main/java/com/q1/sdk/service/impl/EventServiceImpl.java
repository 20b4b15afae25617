/*
 * Keeps a single ActionCallback in a field; the getter returns whatever was last set, or null
 * before any set.
 */
package com.q1.sdk.service.impl;

import com.q1.sdk.support.ActionCallback;
import com.q1.sdk.service.EventService;

public class EventServiceImpl implements EventService {
    public static final String TAG = "EventServiceImpl";


    private ActionCallback eventBus;

    @Override
    public ActionCallback getEventBus() {
        return eventBus;
    }

    @Override
    public void setEventBus(ActionCallback eventBus) {
        this.eventBus = eventBus;
    }

}
