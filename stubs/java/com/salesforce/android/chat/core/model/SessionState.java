/*
 * Stand-in for com.salesforce.android.chat.core.model.SessionState of the Salesforce chat SDK, whose enum did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * State of a chat session inside the chat core, as the session service reports it.
 */
public enum SessionState {
    Ready,
    Connecting,
    InQueue,
    Connected,
    Ending,
    Disconnected
}
