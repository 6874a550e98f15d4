/*
 * Fronts a chat session: outgoing calls such as sending messages, typing status, availability and
 * ending are logged where relevant and forwarded to the ChatSessionService, while callbacks from
 * both services travel into one ChatEventDispatcher that fans them out to registered listeners.
 * The core is itself one of the dispatcher's session listeners, so it tracks the current
 * SessionState from those events and, on Disconnected, asks the ChatService to end the session.
 * Instances come only from ChatCoreFactory, which pairs each core with a fresh dispatcher before
 * the constructor wires it up.
 */
package com.salesforce.android.chat.core.internal.core;

import com.salesforce.android.chat.core.ChatCore;
import com.salesforce.android.chat.core.ChatEndListener;
import com.salesforce.android.chat.core.ChatListener;
import com.salesforce.android.chat.core.ChatLogger;
import com.salesforce.android.chat.core.MessageListener;
import com.salesforce.android.chat.core.ProgressListener;
import com.salesforce.android.chat.core.SessionListener;
import com.salesforce.android.chat.core.TransferListener;
import com.salesforce.android.chat.core.model.ChatErrorType;
import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.SessionState;
import com.salesforce.android.chat.core.internal.service.ChatService;
import com.salesforce.android.chat.core.internal.service.ChatSessionService;
import com.salesforce.android.service.common.async.Promise;

public class ChatCoreImpl implements ChatCore, SessionListener {
    /**
     * Starts at Ready and changes only through onSessionStateChanged, so getState reflects the
     * last state the dispatcher reported.
     */
    private SessionState state;
    private final ChatService service;
    private final ChatSessionService serviceFactory;
    private final ChatEventDispatcher dispatcher;

    private ChatCoreImpl(ChatService chatService, ChatSessionService chatSessionServiceFactory, ChatEventDispatcher eventDispatcher) {
        state = SessionState.Ready;
        service = chatService;
        serviceFactory = chatSessionServiceFactory;
        dispatcher = eventDispatcher;

        //Dispatcher to manage call backs
        dispatcher.addSessionListener(this);
        // Both services report to the dispatcher rather than to this core; because this core was
        // just added as a session listener, their state changes reach onSessionStateChanged
        // through it.
        service.addListener(dispatcher);
        serviceFactory.addListener(dispatcher);
    }

    @Override
    public Promise<FilterResult> fetchFilters(String liveAgentPod) {
        ChatLogger.logFetchFilters();
        return serviceFactory.fetchFilters(liveAgentPod);
    }

    @Override
    public Promise<Void> sendMessage(String message) {
        return serviceFactory.sendMessage(message);
    }

    @Override
    public Promise<Void> setAvailability(boolean available) {
        if (available) {
            ChatLogger.logAvailable();
        } else {
            ChatLogger.logUnavailable();
        }

        return serviceFactory.setAvailability(available);
    }

    @Override
    public Promise<Void> sendTypingStatus(int percentComplete) {
        // percentComplete is passed through unchanged; no range check happens here.
        return serviceFactory.sendTypingStatus(percentComplete);
    }

    @Override
    public void end() {
        ChatLogger.logEnd();
        serviceFactory.end();
    }

    @Override
    public SessionState getState() {
        return state;
    }

    /**
     * Returns this core so registrations can be chained, e.g.
     * core.addChatListener(a).addSessionListener(b).
     */
    @Override
    public ChatCore addChatListener(ChatListener chatListener) {
        dispatcher.addChatListener(chatListener);
        return this;
    }

    @Override
    public ChatCore addSessionListener(SessionListener sessionListener) {
        dispatcher.addSessionListener(sessionListener);
        return this;
    }

    @Override
    public ChatCore addTransferListener(TransferListener transferListener) {
        dispatcher.addTransferListener(transferListener);
        return this;
    }

    @Override
    public ChatCore addProgressListener(ProgressListener progressListener) {
        dispatcher.addProgressListener(progressListener);
        return this;
    }

    @Override
    public ChatCore addMessageListener(MessageListener messageListener) {
        dispatcher.addMessageListener(messageListener);
        return this;
    }

    @Override
    public ChatCore addEndListener(ChatEndListener endListener) {
        dispatcher.addEndListener(endListener);
        return this;
    }

    @Override
    public void onSessionStateChanged(SessionState newState) {
        // Logs before assigning so the previous state is still available to pass alongside the new
        // one.
        ChatLogger.logStateChange(newState, state);
        state = newState;
        // A disconnect reported through the dispatcher is turned into an explicit end, on the
        // ChatService, of the session service's current session.
        if (state == SessionState.Disconnected) {
            service.endSession(serviceFactory.getSession());
        }
    }

    @Override
    public void onSessionError(ChatErrorType type) {
        // Errors are only logged here; any other reaction is left to the other session listeners
        // on the dispatcher.
        ChatLogger.logError(type);
    }

    /**
     * The component of ChatSDK is split between several modules. This Factory constructs and
     * joins all the separate components together.
     */
    public static class ChatCoreFactory {
        /**
         * The dispatcher of the core built last. Each ChatCoreImpl gets its own, so one core's
         * listeners never receive events reported by the services of another.
         */
        private ChatEventDispatcher dispatcher;

        public ChatCoreImpl createChatCore(ChatService chatService, ChatSessionService chatSessionServiceFactory) {
            //Required for transferring and hearing call backs from the Chat Service
            dispatcher = new ChatEventDispatcher();

            return new ChatCoreImpl(chatService, chatSessionServiceFactory, dispatcher);
        }
    }
}
