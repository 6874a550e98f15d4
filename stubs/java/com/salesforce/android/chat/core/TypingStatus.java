/*
 * Stand-in for com.salesforce.android.chat.core.TypingStatus of the Salesforce chat SDK, whose enum did not ship with the app.
 */
package com.salesforce.android.chat.core;

/**
 * Whether the other side of the chat is typing.
 */
public enum TypingStatus {
    Typing,
    NotTyping
}
