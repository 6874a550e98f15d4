/*
 * Fans events out to listeners: it implements every listener interface the chat core exposes plus
 * ChatService.ChatServiceListener, so the services can hold it as their single listener while each
 * callback is relayed to every listener in the matching set. Registration happens through the
 * package-private add methods, which ChatCoreImpl calls for its callers and for itself as a
 * session listener. Service errors are translated into session errors, and rich messages are
 * relayed to the end-listener set.
 */
package com.salesforce.android.chat.core.internal.core;

import com.salesforce.android.chat.core.ChatEndListener;
import com.salesforce.android.chat.core.ChatListener;
import com.salesforce.android.chat.core.MessageListener;
import com.salesforce.android.chat.core.ProgressListener;
import com.salesforce.android.chat.core.SessionListener;
import com.salesforce.android.chat.core.TransferListener;
import com.salesforce.android.chat.core.TypingStatus;
import com.salesforce.android.chat.core.model.ChatErrorType;
import com.salesforce.android.chat.core.model.ChatMessage;
import com.salesforce.android.chat.core.model.ChatMessageInfo;
import com.salesforce.android.chat.core.model.ChatUser;
import com.salesforce.android.chat.core.model.FilterSet;
import com.salesforce.android.chat.core.model.RichMessage;
import com.salesforce.android.chat.core.model.SessionState;
import com.salesforce.android.chat.core.internal.service.ChatService;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatEventDispatcher implements
        ChatListener,
        ChatEndListener,
        MessageListener,
        ProgressListener,
        ChatService.ChatServiceListener,
        TransferListener,
        SessionListener {

    /**
     * Each set is backed by a ConcurrentHashMap, so a listener can be added while an event is
     * being relayed without a ConcurrentModificationException; such a listener may or may not see
     * that event. Delivery order follows the map's hash order, not the order listeners were added.
     */
    private Set<ChatListener> coreListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatListener, Boolean>());
    private Set<SessionListener> sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<SessionListener, Boolean>());
    private Set<TransferListener> transferListeners = Collections.newSetFromMap(new ConcurrentHashMap<TransferListener, Boolean>());
    private Set<ProgressListener> progressListeners = Collections.newSetFromMap(new ConcurrentHashMap<ProgressListener, Boolean>());
    private Set<MessageListener> messageListeners = Collections.newSetFromMap(new ConcurrentHashMap<MessageListener, Boolean>());
    private Set<ChatEndListener> endListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatEndListener, Boolean>());

    @Override
    public void onChatUserUpdated(ChatUser user) {
        for (ChatListener listener : coreListeners) {
            listener.onChatUserUpdated(user);
        }
    }

    @Override
    public void onChatMessage(ChatMessageInfo message) {
        for (ChatListener listener : coreListeners) {
            listener.onChatMessage(message);
        }
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        for (ChatListener listener : coreListeners) {
            listener.onAvailabilityChanged(available);
        }
    }

    @Override
    public void onChatEstablished() {
        for (ChatListener listener : coreListeners) {
            listener.onChatEstablished();
        }
    }

    @Override
    public void onSessionStateChanged(SessionState newState) {
        // ChatCoreImpl is in this set from its construction, so it receives each state change
        // alongside any listeners the app added.
        for (SessionListener listener : sessionListeners) {
            listener.onSessionStateChanged(newState);
        }
    }

    @Override
    public void onSessionError(ChatErrorType type) {
        for (SessionListener listener : sessionListeners) {
            listener.onSessionError(type);
        }
    }

    @Override
    public void onTransferUpdated(FilterSet filterSet) {
        for (TransferListener listener : transferListeners) {
            listener.onTransferUpdated(filterSet);
        }
    }

    /**
     * Progress values are relayed as received; no range is enforced here.
     */
    @Override
    public void onProgress(int progress) {
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onTypingStatus(TypingStatus status) {
        for (MessageListener listener : messageListeners) {
            listener.onTypingStatus(status);
        }
    }

    @Override
    public void onMessage(ChatMessage message) {
        for (MessageListener listener : messageListeners) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onRichMessage(RichMessage richMessage) {
        // Rich messages go to the end-listener set, not the message-listener set, so a listener
        // registered only through addMessageListener does not receive them.
        for (ChatEndListener listener : endListeners) {
            listener.onRichMessage(richMessage);
        }
    }

    @Override
    public void onServiceError() {
        // A service error carries no detail, so it is reported to session listeners as
        // ChatErrorType.Unknown; ChatCoreImpl logs it from there.
        onSessionError(ChatErrorType.Unknown);
    }

    /**
     * Adding the same listener twice has no effect because these are sets, and adding null throws
     * a NullPointerException since ConcurrentHashMap rejects null keys.
     */
    void addChatListener(ChatListener chatListener) {
        coreListeners.add(chatListener);
    }

    void addSessionListener(SessionListener sessionListener) {
        sessionListeners.add(sessionListener);
    }

    void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
    }

    void addProgressListener(ProgressListener progressListener) {
        progressListeners.add(progressListener);
    }

    void addMessageListener(MessageListener messageListener) {
        messageListeners.add(messageListener);
    }

    void addEndListener(ChatEndListener endListener) {
        endListeners.add(endListener);
    }
}
