/*
 * Stand-in for com.salesforce.android.chat.ui.internal.state.ChatStateManager of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.state;

import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.ChatSession;

/**
 * Holds the chat session once it exists.
 */
public class ChatStateManager {
    @Nullable
    private ChatSession chatSession;

    public void setChatSession(ChatSession chatSession) {
        this.chatSession = chatSession;
    }
}
