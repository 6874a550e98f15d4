/*
 * A type with no fields or methods, produced by ChatFeedItemFactory.createEmptyItem.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

public class EmptyItem {
}
