/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatEndReason of the Salesforce chat SDK,
 * whose enum did not ship with the app. It holds the reasons the app's ChatStateListener tells
 * apart by name.
 */
package com.salesforce.android.chat.core.model;

/**
 * Why a chat session ended, as reported to a SessionStateListener.
 */
public enum ChatEndReason {
    EndedByAgent,
    EndedByClient,
    LiveAgentTimeout,
    NetworkError,
    NoAgentsAvailable
}
