/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatEvent of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import java.util.Date;

/**
 * Something that happened in a chat for the chat feed to show: the agent joined (the text is the
 * agent's name) or the agent wrote (the text is the message).
 */
public class ChatEvent {
    public enum Type {
        AgentJoined,
        AgentMessage
    }

    private final Type type;
    private final String text;
    private final Date timestamp;

    public ChatEvent(Type type, String text, Date timestamp) {
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
