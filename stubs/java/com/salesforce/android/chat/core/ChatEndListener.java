/*
 * Stand-in for com.salesforce.android.chat.core.ChatEndListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.RichMessage;

/**
 * Told of the agent's rich messages (menus to choose from).
 */
public interface ChatEndListener {
    void onRichMessage(RichMessage richMessage);
}
