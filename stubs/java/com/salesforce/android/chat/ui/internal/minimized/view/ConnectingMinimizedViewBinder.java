/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedViewBinder of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

/**
 * Ties ConnectingMinimizedView to its presenter; registered, like ConnectingMinimizedView.Builder, under presenter type 5.
 */
public final class ConnectingMinimizedViewBinder {
    private ConnectingMinimizedViewBinder() {
    }

    public static class Builder extends ConnectingMinimizedView.Builder {
    }
}
