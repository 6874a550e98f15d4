/*
 * Stand-in for com.salesforce.android.chat.ui.internal.chatfeed.item.NoticeItem of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

/**
 * A notice in the chat feed.
 */
public class NoticeItem {
    private final String notice;

    public NoticeItem(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
