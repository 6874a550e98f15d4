/*
 * Implements EventFactory by building one new logging event per call, each tagged as coming from
 * chat. Most methods pass "chat" straight into a common event type from the shared logging
 * library. createMessageEvent and createFileTransferEvent instead build chat-specific event
 * classes whose constructors set "chat" themselves.
 */
package com.salesforce.android.chat.core.internal.logging.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.service.common.liveagentlogging.event.CountEvent;
import com.salesforce.android.service.common.liveagentlogging.event.DetailedEvent;
import com.salesforce.android.service.common.liveagentlogging.event.PayloadEvent;
import com.salesforce.android.service.common.liveagentlogging.event.StateEvent;
import com.salesforce.android.service.common.liveagentlogging.event.StatusEvent;
import com.salesforce.android.service.common.liveagentlogging.event.TimedEvent;
import com.salesforce.android.service.common.liveagentlogging.event.ToggleEvent;
import com.salesforce.android.service.common.utilities.payload.Payload;

public class ChatEventFactory implements EventFactory {
    @Override
    public ChatMessageEvent createMessageEvent(String eventName, String sender) {
        return new ChatMessageEvent(eventName, sender);
    }

    @Override
    public DetailedEvent createDetailedEvent(String eventName, String lastName, String firstName, String number, String email, String adminUrl) {
        return new DetailedEvent("chat", eventName, lastName, firstName, number, email, adminUrl);
    }

    @Override
    public StateEvent createSimpleEvent(String eventName, String stateName, String stateDetail) {
        return new StateEvent("chat", eventName, stateName, stateDetail);
    }

    @Override
    public StateEvent createExtendedEvent(String eventName, String stateName, String errorCode, String errorMessage) {
        return new StateEvent("chat", eventName, stateName, errorCode, errorMessage);
    }

    @Override
    public TimedEvent createTimedEvent(String eventName, String time, String units) {
        return new TimedEvent("chat", eventName, time, units);
    }

    @Override
    public CountEvent createCountEvent(String eventName, int times) {
        return new CountEvent("chat", eventName, times);
    }

    @Override
    public PayloadEvent createPayloadEvent(String eventName, Payload payload) {
        return new PayloadEvent("chat", eventName, payload);
    }

    @Override
    public ToggleEvent createToggleEvent(String eventName, boolean toggleState) {
        return new ToggleEvent("chat", eventName, toggleState);
    }

    @Override
    public StatusEvent createStatusEvent(String eventName, @NonNull String state, @Nullable Integer startupTime, @Nullable String error) {
        return new StatusEvent("chat", eventName, state, startupTime, error);
    }

    @Override
    public ChatFileTransferEvent createFileTransferEvent(String eventName, String state, @Nullable String mediaType) {
        return new ChatFileTransferEvent(eventName, state, mediaType);
    }
}
