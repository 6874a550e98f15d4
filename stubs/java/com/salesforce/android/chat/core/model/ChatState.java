/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatState of the Salesforce chat SDK, whose enum did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * State of a chat as the chat UI tracks it; the same steps as the core's SessionState.
 */
public enum ChatState {
    Ready,
    Connecting,
    InQueue,
    Connected,
    Ending,
    Disconnected
}
