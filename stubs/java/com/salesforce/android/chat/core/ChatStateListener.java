/*
 * Stand-in for com.salesforce.android.chat.core.ChatStateListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEvent;
import com.salesforce.android.chat.core.model.ChatState;

/**
 * Told of a chat's state changes and of what happens in it.
 */
public interface ChatStateListener {
    void onStateChanged(ChatState state);

    void onEventReceived(ChatEvent event);
}
