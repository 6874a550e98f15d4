/*
 * Stand-in for com.salesforce.android.chat.core.ChatListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatMessageInfo;
import com.salesforce.android.chat.core.model.ChatUser;

/**
 * Told of the chat's participants and messages.
 */
public interface ChatListener {
    void onChatUserUpdated(ChatUser user);

    void onChatMessage(ChatMessageInfo message);

    void onAvailabilityChanged(boolean available);

    void onChatEstablished();
}
