/*
 * Immutable holder for a chat message's text and timestamp. The class and its constructor are
 * package-private, so code outside this package gets instances through
 * ChatModelFactory.createMessageInfo.
 */
package com.salesforce.android.chat.core.internal.model;

import java.util.Date;

import com.salesforce.android.chat.core.model.ChatMessageInfo;

class ChatMessageInfoImpl implements ChatMessageInfo {
    private final String content;
    private final Date timestamp;

    ChatMessageInfoImpl(String content, Date timestamp) {
        this.content = content;
        this.timestamp = timestamp;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }
}
