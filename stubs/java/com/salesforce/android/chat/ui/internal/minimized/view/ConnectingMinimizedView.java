/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedView of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

/**
 * View of the minimized chat while it connects. The chat job shows the chat in full, so it draws nothing.
 */
public class ConnectingMinimizedView extends PlainMinimizedView<ConnectingMinimizedPresenter> {
    ConnectingMinimizedView(ConnectingMinimizedPresenter presenter) {
        super(presenter);
    }

    /**
     * Binds this view to the presenter of type 5.
     */
    public static class Builder extends PlainMinimizedView.Builder<ConnectingMinimizedView, ConnectingMinimizedPresenter> {
        @Override
        public ConnectingMinimizedView getView() {
            return new ConnectingMinimizedView(presenter);
        }

        @Override
        public int getKey() {
            return 5;
        }
    }
}
