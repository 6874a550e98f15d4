/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedViewBinder of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

/**
 * Ties InSessionMinimizedView to its presenter; registered, like InSessionMinimizedView.Builder, under presenter type 3.
 */
public final class InSessionMinimizedViewBinder {
    private InSessionMinimizedViewBinder() {
    }

    public static class Builder extends InSessionMinimizedView.Builder {
    }
}
