/*
 * Feed item whose text and integer state can change after creation, while its id and timestamp
 * stay fixed. The state starts at 0, and this class gives it no meaning or range check.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

import com.salesforce.android.service.common.ui.feed.model.FeedItem;

import java.util.Date;

public class StatusItem implements FeedItem {
    private final String id;
    private final Date date;
    private CharSequence text;
    private int state;

    /**
     * Accepts any CharSequence, so callers can pass styled text as well as the String that the
     * factory passes.
     */
    public StatusItem(String id, CharSequence text, Date date) {
        this.state = 0;
        this.id = id;
        this.text = text;
        this.date = date;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTimestamp() {
        return date;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
