/*
 * Chat logging event in the "chatMessageEvents" group whose sender is serialized under the key
 * "sender".
 */
package com.salesforce.android.chat.core.internal.logging.event;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.liveagentlogging.EventGroup;
import com.salesforce.android.service.common.liveagentlogging.event.BaseEvent;

@EventGroup("chatMessageEvents")
public class ChatMessageEvent extends BaseEvent {

    @SerializedName("sender")
    private final String sender;

    public ChatMessageEvent(String eventName, String sender) {
        super("chat", eventName);
        this.sender = sender;
    }
}
