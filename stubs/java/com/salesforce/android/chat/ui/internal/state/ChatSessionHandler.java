/*
 * Stand-in for com.salesforce.android.chat.ui.internal.state.ChatSessionHandler of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.state;

import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Gives the chat UI the running chat session, through which the chat feed sends the visitor's
 * messages and typing.
 */
public class ChatSessionHandler {
    private final ChatStateManager chatStateManager;
    @Nullable
    private ChatSession chatSession;

    private ChatSessionHandler(Builder builder) {
        chatStateManager = builder.chatStateManager;
    }

    public void setChatSession(ChatSession chatSession) {
        this.chatSession = chatSession;
    }

    /**
     * Null until the session is created.
     */
    @Nullable
    public ChatSession getChatSession() {
        return chatSession;
    }

    public static class Builder {
        private ChatStateManager chatStateManager;

        public Builder setChatStateManager(ChatStateManager chatStateManager) {
            this.chatStateManager = chatStateManager;
            return this;
        }

        public ChatSessionHandler build() {
            Arguments.checkNotNull(chatStateManager);
            return new ChatSessionHandler(this);
        }
    }
}
