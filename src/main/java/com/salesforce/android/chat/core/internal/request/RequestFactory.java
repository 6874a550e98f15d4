/*
 * Turns a live session's SessionInfo into the chat request objects for that session. Each method
 * but one reads the session key and affinity token from SessionInfo and hands them to the
 * request's constructor. Every request built from the same SessionInfo therefore carries the same
 * session headers. The factory holds no state, so one instance can serve any number of sessions.
 */
package com.salesforce.android.chat.core.internal.request;

import android.support.annotation.NonNull;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.service.common.liveagent.SessionInfo;

/**
 * Creates the LiveAgent chat requests for a session.
 */
public class RequestFactory {

    public ChatInitRequest createChatInitRequest(@NonNull ChatConfiguration chatConfiguration, @NonNull SessionInfo sessionInfo) {
        // Only the init request also receives the session id.
        return new ChatInitRequest(chatConfiguration, sessionInfo.getSessionId(), sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    public ChatMessageRequest createChatMessageRequest(@NonNull String text, @NonNull SessionInfo sessionInfo) {
        return new ChatMessageRequest(text, sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    /**
     * @return a TypingRequest used to notify that the visitor is typing
     */
    public TypingRequest createTypingRequest(@NonNull SessionInfo sessionInfo) {
        return new TypingRequest(sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    /**
     * @return a SneakPeekRequest carrying the text being typed
     */
    public SneakPeekRequest createSneakPeekRequest(@NonNull CharSequence text, @NonNull SessionInfo sessionInfo) {
        return new SneakPeekRequest(text, sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    public NotTypingRequest createNotTypingRequest(@NonNull SessionInfo sessionInfo) {
        return new NotTypingRequest(sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    /**
     * With no values passed, values arrives as an empty array, not null.
     */
    public ChatValuesRequest createChatValuesRequest(@NonNull SessionInfo sessionInfo, ChatValuesRequest.Value... values) {
        return new ChatValuesRequest(sessionInfo.getSessionKey(), sessionInfo.getAffinityToken(), values);
    }

    /**
     * @return a ChatEndRequest used to end the chat
     */
    public ChatEndRequest createChatEndRequest(@NonNull SessionInfo sessionInfo) {
        return new ChatEndRequest(sessionInfo.getSessionKey(), sessionInfo.getAffinityToken());
    }

    /**
     * Unlike the other methods, this one takes the key and affinity directly instead of reading
     * SessionInfo, so the caller must pass them in this order.
     */
    public TextRequest createTextRequest(String key, String affinity, String text) {
        return new TextRequest(key, affinity, text);
    }
}
