/*
 * Stand-in for com.salesforce.android.chat.core.MessageListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatMessage;

/**
 * Told of the agent's typing and of chat messages.
 */
public interface MessageListener {
    void onTypingStatus(TypingStatus status);

    void onMessage(ChatMessage message);
}
