/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatSessionState of the Salesforce chat SDK,
 * whose enum did not ship with the app. It holds the states the app's code names.
 */
package com.salesforce.android.chat.core.model;

/**
 * State of a chat session, as reported to a SessionStateListener.
 */
public enum ChatSessionState {
    InQueue,
    Connected,
    Ending,
    Disconnected,
    Canceled
}
