/*
 * Stand-in for com.salesforce.android.chat.ui.internal.chatfeed.item.HorizontalRuleItem of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

/**
 * A divider across the chat feed with a line of text, e.g. that an agent joined.
 */
public class HorizontalRuleItem {
    private final String text;

    public HorizontalRuleItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
