/*
 * Part of the stand-in for the Salesforce chat SDK's missing classes: the implementation of its
 * ChatSession interface (com.salesforce.android.chat.core.ChatSession), which did not ship with the
 * app. ChatConfigProvider makes one over each ChatCoreImpl.
 */
package com.salesforce.android.chat.core.internal.core;

import com.salesforce.android.chat.core.ChatCore;
import com.salesforce.android.chat.core.ChatEventListener;
import com.salesforce.android.chat.core.ChatListener;
import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.chat.core.ChatStateListener;
import com.salesforce.android.chat.core.SessionListener;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.internal.service.ChatSessionService;
import com.salesforce.android.chat.core.model.ChatErrorType;
import com.salesforce.android.chat.core.model.ChatEvent;
import com.salesforce.android.chat.core.model.ChatMessageInfo;
import com.salesforce.android.chat.core.model.ChatSessionState;
import com.salesforce.android.chat.core.model.ChatState;
import com.salesforce.android.chat.core.model.ChatUser;
import com.salesforce.android.chat.core.model.SessionState;
import com.salesforce.android.service.common.async.Promise;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A chat session over the chat core: hands the visitor's actions to the core, and turns the core's
 * state changes and messages into what the session's listeners hear. Session state listeners get
 * the states they know (InQueue, Connected, Ending, Disconnected) and, after Disconnected, why the
 * chat ended.
 */
public class ChatSessionImpl implements ChatSession, SessionListener, ChatListener {
    private final ChatCore core;
    private final ChatSessionService sessionService;
    private final Set<SessionStateListener> sessionStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<SessionStateListener, Boolean>());
    private final Set<ChatStateListener> stateListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatStateListener, Boolean>());
    private final Set<ChatEventListener> eventListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatEventListener, Boolean>());

    public ChatSessionImpl(ChatCore core, ChatSessionService sessionService) {
        this.core = core;
        this.sessionService = sessionService;
        core.addSessionListener(this).addChatListener(this);
    }

    @Override
    public void addSessionListener(SessionStateListener listener) {
        sessionStateListeners.add(listener);
    }

    @Override
    public void addListener(ChatStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void addListener(ChatEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeListener(ChatStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void removeListener(ChatEventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public ChatState getState() {
        return ChatState.valueOf(core.getState().name());
    }

    @Override
    public Promise<Void> sendChatMessage(String text) {
        return core.sendMessage(text);
    }

    @Override
    public void setIsUserTyping(boolean typing) {
        core.sendTypingStatus(typing ? 1 : 0);
    }

    @Override
    public void end() {
        core.end();
    }

    @Override
    public void onSessionStateChanged(SessionState state) {
        ChatState chatState = ChatState.valueOf(state.name());
        for (ChatStateListener listener : stateListeners) {
            listener.onStateChanged(chatState);
        }
        ChatSessionState sessionState = null;
        switch (state) {
            case InQueue:
                sessionState = ChatSessionState.InQueue;
                break;
            case Connected:
                sessionState = ChatSessionState.Connected;
                break;
            case Ending:
                sessionState = ChatSessionState.Ending;
                break;
            case Disconnected:
                sessionState = ChatSessionState.Disconnected;
                break;
            default:
                break;
        }
        if (sessionState != null) {
            for (SessionStateListener listener : sessionStateListeners) {
                listener.onSessionStateChanged(sessionState);
            }
        }
        if (state == SessionState.Disconnected) {
            for (SessionStateListener listener : sessionStateListeners) {
                listener.onSessionEnded(sessionService.getEndReason());
            }
        }
    }

    @Override
    public void onSessionError(ChatErrorType type) {
        // The core logs errors; the chat goes on until the service reports its end.
    }

    @Override
    public void onChatUserUpdated(ChatUser user) {
        event(new ChatEvent(ChatEvent.Type.AgentJoined, user.getDisplayName(), new Date()));
    }

    @Override
    public void onChatMessage(ChatMessageInfo message) {
        event(new ChatEvent(ChatEvent.Type.AgentMessage, message.getContent(), message.getTimestamp()));
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        // The state listeners hear of the connection through the session state.
    }

    @Override
    public void onChatEstablished() {
        // The state listeners hear of the connection through the session state.
    }

    private void event(ChatEvent event) {
        for (ChatStateListener listener : stateListeners) {
            listener.onEventReceived(event);
        }
    }
}
