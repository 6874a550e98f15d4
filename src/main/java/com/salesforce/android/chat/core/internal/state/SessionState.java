package com.salesforce.android.chat.core.internal.state;

import com.salesforce.android.service.common.utilities.state.TimeoutState;

/**
 * The states of a chat session.
 */
public enum SessionState implements TimeoutState {
    /**
     * The server switch has been checked.
     */
    ServerSwitchChecked,
    /**
     * The session has been initialized.
     */
    SessionInitialized,
    /**
     * A Session has been created.
     */
    SessionCreated(10000),
    /**
     * A Session has joined the queue
     */
    EnteredChatQueue(10000),
    /**
     * An agent has joined the chat
     */
    AgentJoined,
    /**
     * The chat is now ending.
     */
    ChatEnding,
    /**
     * The session has been deleted.
     */
    SessionDeleted;

    /**
     * Timeout of the state, or null where the state has none.
     */
    private Integer value;

    /**
     * Used by states that carry a timeout: SessionCreated and EnteredChatQueue, both 10000.
     */
    SessionState(int value) {
        this.value = value;
    }

    /**
     * Leaves value null, so getTimeout returns null for every state declared without an argument.
     */
    SessionState() {
    }

    @Override
    public Integer getTimeout() {
        return value;
    }
}
