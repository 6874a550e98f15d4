/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.PayloadEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.utilities.payload.Payload;

/**
 * A logging event that carries a payload.
 */
public class PayloadEvent extends BaseEvent {
    @SerializedName("payload")
    private final Payload payload;

    public PayloadEvent(String source, String eventName, Payload payload) {
        super(source, eventName);
        this.payload = payload;
    }
}
