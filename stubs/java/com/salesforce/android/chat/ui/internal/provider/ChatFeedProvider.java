/*
 * Stand-in for com.salesforce.android.chat.ui.internal.provider.ChatFeedProvider of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.provider;

import android.content.Context;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the chat session's states go out to the UI: the app's session state listeners (added
 * through the chat UI client before the chat starts) and the UI's own parts, such as the image
 * source dialog. The session reports to it as one of its session listeners.
 */
public class ChatFeedProvider implements SessionStateListener {
    private final Context context;
    private final ChatConfiguration chatFeedConfiguration;
    private final Set<SessionStateListener> sessionStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<SessionStateListener, Boolean>());
    private final Set<com.salesforce.android.chat.ui.internal.image.SessionStateListener> listeners =
            Collections.newSetFromMap(new ConcurrentHashMap<com.salesforce.android.chat.ui.internal.image.SessionStateListener, Boolean>());

    private ChatFeedProvider(Builder builder) {
        context = builder.context;
        chatFeedConfiguration = builder.chatFeedConfiguration;
    }

    public void addSessionStateListener(SessionStateListener listener) {
        sessionStateListeners.add(listener);
    }

    public void addListener(com.salesforce.android.chat.ui.internal.image.SessionStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(com.salesforce.android.chat.ui.internal.image.SessionStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSessionStateChanged(ChatSessionState state) {
        for (SessionStateListener listener : sessionStateListeners) {
            listener.onSessionStateChanged(state);
        }
        for (com.salesforce.android.chat.ui.internal.image.SessionStateListener listener : listeners) {
            listener.onSessionStateChanged(state);
        }
    }

    @Override
    public void onSessionEnded(ChatEndReason endReason) {
        for (SessionStateListener listener : sessionStateListeners) {
            listener.onSessionEnded(endReason);
        }
    }

    public static class Builder {
        private Context context;
        private ChatConfiguration chatFeedConfiguration;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setChatFeedConfiguration(ChatConfiguration chatFeedConfiguration) {
            this.chatFeedConfiguration = chatFeedConfiguration;
            return this;
        }

        public ChatFeedProvider build() {
            Arguments.checkNotNull(context);
            return new ChatFeedProvider(this);
        }
    }
}
