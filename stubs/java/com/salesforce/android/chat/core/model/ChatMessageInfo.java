/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatMessageInfo of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import java.util.Date;

/**
 * The text of a chat message and when it came.
 */
public interface ChatMessageInfo {
    String getContent();

    Date getTimestamp();
}
