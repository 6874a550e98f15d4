/*
 * Feed item holding a message and an array of rich-message choices, with a one-shot selection.
 * select disables the item and notifies the current listener at most once. setListener is ignored
 * once the item is disabled, so a listener must be attached before select to be notified.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.model.RichMessage.RichMessageItem;
import com.salesforce.android.service.common.ui.feed.model.FeedItem;

import java.util.Date;

public class OptionsItem implements FeedItem {
    private final String id;
    private final String text;
    private final Date date;
    private final RichMessageItem[] options;
    private boolean enabled = true;
    @Nullable private OptionSelectedListener listener;

    /**
     * The constructor is package-private, so ChatFeedItemFactory is the way to create this item.
     * The options array is stored as given, and getOptions returns that same array.
     */
    OptionsItem(String id, String text, Date date, RichMessageItem... options) {
        this.id = id;
        this.text = text;
        this.date = date;
        this.options = options;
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

    public RichMessageItem[] getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setting false also makes later setListener calls no-ops. Setting true again after select
     * would allow a new listener, which the next select would notify.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void select(@NonNull RichMessageItem option) {
        // Disable further selections.
        setEnabled(false);
        if (listener != null) {
            listener.onOptionSelected(this, option);
            // The listener is notified only once.
            listener = null;
        }
    }

    /**
     * For example, after select has run, enabled is false, so the listener passed here is dropped
     * and never called.
     */
    public void setListener(@Nullable OptionSelectedListener listener) {
        if (isEnabled()) {
            this.listener = listener;
        }
    }

    public interface OptionSelectedListener {
        void onOptionSelected(OptionsItem item, @NonNull RichMessageItem option);
    }
}
