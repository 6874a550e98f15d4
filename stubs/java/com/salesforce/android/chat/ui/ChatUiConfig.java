/*
 * Stand-in for com.salesforce.android.chat.ui.ChatUiConfig of the Salesforce chat SDK, whose class
 * did not ship with the app.
 */
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;

/**
 * The chat UI's settings: the chat configuration and whether the pre-chat form is skipped.
 */
public class ChatUiConfig {

    private final ChatConfiguration chatConfiguration;
    private final boolean preChatViewDisabled;

    private ChatUiConfig(Builder builder) {
        this.chatConfiguration = builder.chatConfiguration;
        this.preChatViewDisabled = builder.preChatViewDisabled;
    }

    public ChatConfiguration getChatConfiguration() {
        return chatConfiguration;
    }

    /**
     * The configuration the chat feed is shown for: the chat configuration.
     */
    public ChatConfiguration getChatFeedConfiguration() {
        return chatConfiguration;
    }

    public boolean shouldSkipPreChat() {
        return preChatViewDisabled;
    }

    public static class Builder {
        private ChatConfiguration chatConfiguration;
        private boolean preChatViewDisabled;

        public Builder chatConfiguration(ChatConfiguration chatConfiguration) {
            this.chatConfiguration = chatConfiguration;
            return this;
        }

        public Builder disablePreChatView(boolean disabled) {
            this.preChatViewDisabled = disabled;
            return this;
        }

        public ChatUiConfig build() {
            return new ChatUiConfig(this);
        }
    }
}
