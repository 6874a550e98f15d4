/*
 * Stand-in for com.salesforce.android.chat.ui.ChatUi of the Salesforce chat SDK, whose interface
 * did not ship with the app (the shipped ChatController implements it). Its two methods are the
 * ones ChatController overrides; configure() is the entry ChatFragment calls. This stand-in runs no
 * chat: createClient fails, and ChatFragment shows its chat error toast.
 */
package com.salesforce.android.chat.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.service.common.utilities.control.Task;

/**
 * The chat UI: configured once with a ChatUiConfig, it creates the client that starts chats.
 */
public interface ChatUi {

    ChatUi setChatConfiguration(ChatConfiguration chatConfiguration);

    Task<Boolean> startChat(FragmentActivity activity);

    static Configured configure(ChatUiConfig config) {
        return new Configured(config);
    }

    /**
     * The chat UI set up with one configuration, ready to create clients.
     */
    final class Configured {
        private final ChatUiConfig config;

        private Configured(ChatUiConfig config) {
            this.config = config;
        }

        public Task<ChatUiClient> createClient(Context context) {
            throw new UnsupportedOperationException("The chat SDK stand-in cannot create a chat UI client");
        }
    }
}
