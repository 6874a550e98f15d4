/*
 * Immutable feed item holding an id, a text and a timestamp, each set once in the constructor
 * without null checks.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

import com.salesforce.android.service.common.ui.feed.model.FeedItem;

import java.util.Date;

public class TextItem implements FeedItem {
    private final String id;
    private final String text;
    private final Date date;

    public TextItem(String id, String text, Date date) {
        this.id = id;
        this.text = text;
        this.date = date;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public Date getTimestamp() {
        return date;
    }
}
