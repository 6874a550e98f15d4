/*
 * Stand-in for com.salesforce.android.chat.core.SessionStateListener of the Salesforce chat SDK,
 * whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

/**
 * Told of each state change of a chat session and of why it ended.
 */
public interface SessionStateListener {

    void onSessionStateChanged(ChatSessionState state);

    void onSessionEnded(ChatEndReason endReason);
}
