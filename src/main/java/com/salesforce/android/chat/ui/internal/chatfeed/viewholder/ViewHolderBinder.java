package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

/**
 * Bind an item to the ViewHolder.
 */
interface ViewHolderBinder {
    /**
     * Called on every bind; implementations ignore items of other types.
     */
    void bind(final Object item);
}
