/*
 * Stand-in for com.salesforce.android.chat.core.model.RichMessage of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import android.support.annotation.Nullable;

import java.util.Date;

/**
 * A message from the agent that offers items to choose from, under an optional header.
 */
public interface RichMessage {
    Date getTimestamp();

    @Nullable
    String getHeader();

    RichMessageItem[] getItems();

    /**
     * One item to choose, at its position in the message.
     */
    interface RichMessageItem {
        int getIndex();

        String getText();
    }
}
