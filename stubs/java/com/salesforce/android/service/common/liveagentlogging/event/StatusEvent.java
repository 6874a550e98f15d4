/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.StatusEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event with a state, a start-up time and an error; the last two may be null.
 */
public class StatusEvent extends BaseEvent {
    @SerializedName("state")
    private final String state;
    @SerializedName("startupTime")
    private final Integer startupTime;
    @SerializedName("error")
    private final String error;

    public StatusEvent(String source, String eventName, String state, Integer startupTime, String error) {
        super(source, eventName);
        this.state = state;
        this.startupTime = startupTime;
        this.error = error;
    }
}
