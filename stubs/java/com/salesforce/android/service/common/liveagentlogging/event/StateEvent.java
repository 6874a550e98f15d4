/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.StateEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event naming a state, with either a detail or an error code and message.
 */
public class StateEvent extends BaseEvent {
    @SerializedName("stateName")
    private final String stateName;
    @SerializedName("stateDetail")
    private final String stateDetail;
    @SerializedName("errorCode")
    private final String errorCode;
    @SerializedName("errorMessage")
    private final String errorMessage;

    public StateEvent(String source, String eventName, String stateName, String stateDetail) {
        super(source, eventName);
        this.stateName = stateName;
        this.stateDetail = stateDetail;
        this.errorCode = null;
        this.errorMessage = null;
    }

    public StateEvent(String source, String eventName, String stateName, String errorCode, String errorMessage) {
        super(source, eventName);
        this.stateName = stateName;
        this.stateDetail = null;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
