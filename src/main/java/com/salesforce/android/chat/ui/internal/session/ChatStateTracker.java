/*
 * Keeps listener registrations and the last known chat state while the underlying session is
 * swapped. attach unhooks this tracker from the old session, copies the new session's state and
 * listens to the new session. Callbacks from the session update the state and fan out to the
 * registered listeners. State listeners receive state changes and events, while event listeners
 * receive only messages.
 */
package com.salesforce.android.chat.ui.internal.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.ChatEventListener;
import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.chat.core.ChatStateListener;
import com.salesforce.android.chat.core.model.ChatEvent;
import com.salesforce.android.chat.core.model.ChatState;
import com.salesforce.android.chat.core.model.FilterSet;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pass through for {@link ChatStateListener}s and {@link ChatEventListener}s, which stay registered here
 * while the underlying ChatSession is attached or replaced.
 *
 * Listeners added later do not receive states/events that have already been dispatched.
 */
public class ChatStateTracker implements ChatEventListener, ChatStateListener {
    /**
     * The session currently being listened to; it is null before the first attach.
     */
    @Nullable private ChatSession session;

    /**
     * Backed by ConcurrentHashMap: adding the same listener twice keeps a single entry, and
     * listeners can be added or removed while a dispatch loop is iterating without a
     * ConcurrentModificationException.
     */
    private Set<ChatStateListener> stateListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatStateListener, Boolean>());
    private Set<ChatEventListener> eventListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatEventListener, Boolean>());

    /**
     * Stays Ready until attach or a state callback replaces it.
     */
    private ChatState state = ChatState.Ready;

    private final ChatController chatConfig;

    @Nullable private ChatConfiguration chatConfiguration;

    private ChatStateTracker(ChatController chatConfig) {
        this.chatConfig = chatConfig;
    }

    public ChatState getState() {
        return state;
    }

    public void attach(@NonNull ChatSession session) {
        // Unhooking from the previous session stops its callbacks from reaching the registered
        // listeners.
        if (this.session != null) {
            this.session.removeListener((ChatStateListener) this);
            this.session.removeListener((ChatEventListener) this);
        }
        this.session = session;
        // The new session's state is copied without notifying anyone, so listeners learn only of
        // later changes.
        this.state = session.getState();
        this.session.addListener((ChatStateListener) this);
        this.session.addListener((ChatEventListener) this);
    }

    public void setChatConfiguration(ChatConfiguration chatConfiguration) {
        this.chatConfiguration = chatConfiguration;
    }

    public void addStateListener(ChatStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(ChatStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addEventListener(ChatEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(ChatEventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void onStateChanged(ChatState state) {
        // The state is updated before the fan-out, so getState called inside a listener already
        // returns the new state.
        this.state = state;
        for (ChatStateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onEventReceived(ChatEvent chatEvent) {
        // Events go to the state listeners, since onEventReceived is called on ChatStateListener
        // here; event listeners do not receive them.
        for (ChatStateListener listener : stateListeners) {
            listener.onEventReceived(chatEvent);
        }
    }

    @Override
    public void onMessageReceived(FilterSet message) {
        // Messages go only to the event listeners.
        for (ChatEventListener listener : eventListeners) {
            listener.onMessageReceived(message);
        }
    }

    public static class Builder {
        private ChatController chatConfig;

        public Builder setConfig(ChatController chatConfig) {
            this.chatConfig = chatConfig;
            return this;
        }

        public ChatStateTracker build() {
            Arguments.checkNotNull(chatConfig);

            return new ChatStateTracker(chatConfig);
        }
    }
}
