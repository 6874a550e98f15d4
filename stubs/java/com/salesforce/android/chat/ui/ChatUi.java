/*
 * Stand-in for com.salesforce.android.chat.ui.ChatUi of the Salesforce chat SDK, whose interface
 * did not ship with the app (the shipped ChatController implements it). Its methods are the ones
 * ChatController has; configure() is the entry ChatFragment calls.
 */
package com.salesforce.android.chat.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.provider.ChatFeedProvider;
import com.salesforce.android.service.common.utilities.control.BasicTask;
import com.salesforce.android.service.common.utilities.control.Task;

/**
 * The chat UI: configured once with a ChatUiConfig, it creates the client that starts chats. The
 * client is the ChatController itself.
 */
public interface ChatUi extends ChatUiClient {

    ChatUi setChatConfiguration(ChatConfiguration chatConfiguration);

    @Override
    Task<Boolean> startChat(FragmentActivity activity);

    /**
     * Where the chat's session states go out to the UI's listeners.
     */
    ChatFeedProvider getChatProvider();

    @Override
    default void addSessionStateListener(SessionStateListener listener) {
        getChatProvider().addSessionStateListener(listener);
    }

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
            return BasicTask.<ChatUiClient>of(new ChatController.Builder().setContext(context).setUiConfig(config).build());
        }
    }
}
