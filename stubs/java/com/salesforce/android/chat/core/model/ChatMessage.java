/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatMessage of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * A chat message handed to MessageListeners. The chat code only passes it on.
 */
public interface ChatMessage {
}
