/*
 * Stand-in for com.salesforce.android.chat.core.ChatConfigProvider of the Salesforce chat SDK, whose
 * class did not ship with the app.
 */
package com.salesforce.android.chat.core;

import android.content.Context;

import com.salesforce.android.chat.core.internal.core.ChatCoreImpl;
import com.salesforce.android.chat.core.internal.core.ChatSessionImpl;
import com.salesforce.android.chat.core.internal.service.ChatService;
import com.salesforce.android.chat.core.internal.service.ChatSessionService;
import com.salesforce.android.service.common.utilities.control.BasicTask;
import com.salesforce.android.service.common.utilities.control.Task;

/**
 * Makes chat sessions for one configuration. One chat may run at a time: hasInstance() is true
 * from the creation of a session until that session has ended.
 */
public class ChatConfigProvider {
    /**
     * The provider whose session is running, or null.
     */
    private static ChatConfigProvider instance;

    private final ChatConfiguration configuration;

    private ChatConfigProvider(ChatConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ChatConfigProvider create(ChatConfiguration configuration) {
        return new ChatConfigProvider(configuration);
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * Builds the chat core over a new Live Agent session service and starts it; the task has the
     * session at once, so listeners can be added before the first state arrives on the main thread.
     */
    public Task<ChatSession> createSession(Context context) {
        synchronized (ChatConfigProvider.class) {
            instance = this;
        }
        ChatService service = new ChatService(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatConfigProvider.class) {
                    if (instance == ChatConfigProvider.this) {
                        instance = null;
                    }
                }
            }
        });
        ChatSessionService sessionService = new ChatSessionService(configuration, service);
        ChatCoreImpl core = new ChatCoreImpl.ChatCoreFactory().createChatCore(service, sessionService);
        ChatSession session = new ChatSessionImpl(core, sessionService);
        sessionService.start();
        return BasicTask.of(session);
    }
}
