/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.TimedEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event that records a duration.
 */
public class TimedEvent extends BaseEvent {
    @SerializedName("time")
    private final String time;
    @SerializedName("units")
    private final String units;

    public TimedEvent(String source, String eventName, String time, String units) {
        super(source, eventName);
        this.time = time;
        this.units = units;
    }
}
