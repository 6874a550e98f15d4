/*
 * Stand-in for com.salesforce.android.chat.ui.internal.util.ViewTypeProvider of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.util;

/**
 * Something registered under the view type it makes; the view type is its key.
 */
public interface ViewTypeProvider extends Identifiable {
    int getViewType();

    @Override
    default int getKey() {
        return getViewType();
    }
}
