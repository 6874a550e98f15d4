/*
 * Stand-in for com.salesforce.android.chat.core.ChatSession of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatState;
import com.salesforce.android.service.common.async.Promise;

/**
 * A running chat, as the chat UI uses it: its state and events, the visitor's messages and typing,
 * and its end.
 */
public interface ChatSession {
    /**
     * The listener is told of each state the chat reaches and, at the end, why it ended.
     */
    void addSessionListener(SessionStateListener listener);

    void addListener(ChatStateListener listener);

    void addListener(ChatEventListener listener);

    void removeListener(ChatStateListener listener);

    void removeListener(ChatEventListener listener);

    ChatState getState();

    /**
     * Completes once the agent's side has the message.
     */
    Promise<Void> sendChatMessage(String text);

    void setIsUserTyping(boolean typing);

    /**
     * Ends the chat from the visitor's side; does nothing once it has ended.
     */
    void end();
}
