/*
 * Stand-in for com.salesforce.android.chat.core.ChatEventListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.FilterSet;

/**
 * Told when a chat's content filters arrive.
 */
public interface ChatEventListener {
    void onMessageReceived(FilterSet message);
}
