/*
 * Stand-in for com.salesforce.android.chat.core.TransferListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.FilterSet;

/**
 * Told when the chat's content filters change.
 */
public interface TransferListener {
    void onTransferUpdated(FilterSet filterSet);
}
