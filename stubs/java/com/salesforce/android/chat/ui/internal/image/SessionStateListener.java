/*
 * Stand-in for com.salesforce.android.chat.ui.internal.image.SessionStateListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.image;

import com.salesforce.android.chat.core.model.ChatSessionState;

/**
 * A part of the chat UI told of the session's state changes, e.g. the image source dialog.
 */
public interface SessionStateListener {
    void onSessionStateChanged(ChatSessionState state);
}
