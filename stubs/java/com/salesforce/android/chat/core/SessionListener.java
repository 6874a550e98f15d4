/*
 * Stand-in for com.salesforce.android.chat.core.SessionListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatErrorType;
import com.salesforce.android.chat.core.model.SessionState;

/**
 * Told of each state change and error of the chat core's session.
 */
public interface SessionListener {
    void onSessionStateChanged(SessionState state);

    void onSessionError(ChatErrorType type);
}
