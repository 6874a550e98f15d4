/*
 * Stand-in for com.salesforce.android.chat.core.ChatCore of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.SessionState;
import com.salesforce.android.service.common.async.Promise;

/**
 * The chat core: a chat's actions and the listeners of its events.
 */
public interface ChatCore {
    Promise<FilterResult> fetchFilters(String liveAgentPod);

    Promise<Void> sendMessage(String message);

    Promise<Void> setAvailability(boolean available);

    /**
     * 0 tells the agent the visitor stopped typing, any other value that the visitor is typing.
     */
    Promise<Void> sendTypingStatus(int percentComplete);

    void end();

    SessionState getState();

    ChatCore addChatListener(ChatListener chatListener);

    ChatCore addSessionListener(SessionListener sessionListener);

    ChatCore addTransferListener(TransferListener transferListener);

    ChatCore addProgressListener(ProgressListener progressListener);

    ChatCore addMessageListener(MessageListener messageListener);

    ChatCore addEndListener(ChatEndListener endListener);
}
