/*
 * Stand-in for com.salesforce.android.chat.ui.ChatUiClient of the Salesforce chat SDK, whose
 * interface did not ship with the app. It has the two calls ChatFragment makes; at run time the
 * client is the ChatController (see ChatUi).
 */
package com.salesforce.android.chat.ui;

import android.support.v4.app.FragmentActivity;

import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.service.common.utilities.control.Task;

/**
 * A configured chat UI that starts a chat from an activity and reports the session's states.
 */
public interface ChatUiClient {

    void addSessionStateListener(SessionStateListener listener);

    Task<Boolean> startChat(FragmentActivity activity);
}
