/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.ToggleEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event that records a switch being turned on or off.
 */
public class ToggleEvent extends BaseEvent {
    @SerializedName("toggleState")
    private final boolean toggleState;

    public ToggleEvent(String source, String eventName, boolean toggleState) {
        super(source, eventName);
        this.toggleState = toggleState;
    }
}
