/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatUser of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * A person in the chat: the agent or the visitor.
 */
public interface ChatUser {
    String getDisplayName();

    String getUserId();

    boolean getAgent();
}
