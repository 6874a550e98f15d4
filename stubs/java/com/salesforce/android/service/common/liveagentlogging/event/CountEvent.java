/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.CountEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event that counts something.
 */
public class CountEvent extends BaseEvent {
    @SerializedName("count")
    private final int count;

    public CountEvent(String source, String eventName, int count) {
        super(source, eventName);
        this.count = count;
    }
}
