/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.BaseEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event: where it comes from, its name and when it happened.
 */
public class BaseEvent {
    @SerializedName("source")
    private final String source;
    @SerializedName("eventName")
    private final String eventName;
    @SerializedName("timestamp")
    private final long timestamp;

    public BaseEvent(String source, String eventName) {
        this.source = source;
        this.eventName = eventName;
        this.timestamp = System.currentTimeMillis();
    }
}
