/*
 * Defines the logging events the chat core can create, so callers depend on this interface rather
 * than on how events are built; ChatEventFactory is the implementation shown. Each method returns
 * a new event for one event name, and the method chosen decides which event type is used.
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

public interface EventFactory {
    ChatMessageEvent createMessageEvent(String eventName, String sender);
    /**
     * The first argument is used as the event name by ChatEventFactory.
     */
    ToggleEvent createToggleEvent(String source, boolean toggleState);
    CountEvent createCountEvent(String eventName, int messages);
    DetailedEvent createDetailedEvent(String eventName, String lastName, String firstName, String number, String email, String adminUrl);
    StatusEvent createStatusEvent(String eventName, @NonNull String state, @Nullable Integer startupTime, @Nullable String error);
    /**
     * Both state methods return StateEvent. The simple form carries a detail string, and the
     * extended form carries an error code and message.
     */
    StateEvent createSimpleEvent(String eventName, String stateName, String stateDetail);
    StateEvent createExtendedEvent(String eventName, String stateName, String errorCode, String errorMessage);
    PayloadEvent createPayloadEvent(String eventName, Payload payload);
    TimedEvent createTimedEvent(String eventName, String time, String units);
    ChatFileTransferEvent createFileTransferEvent(String eventName, String state, @Nullable String mediaType);
}
