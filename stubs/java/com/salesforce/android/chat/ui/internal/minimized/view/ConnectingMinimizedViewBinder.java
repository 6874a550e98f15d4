/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedViewBinder of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.view.ViewBinder;

/**
 * Ties ConnectingMinimizedView to its presenter; registered, like ConnectingMinimizedView.Builder, under presenter type 5.
 */
public final class ConnectingMinimizedViewBinder {
    private ConnectingMinimizedViewBinder() {
    }

    public static class Builder implements ViewBinder<ConnectingMinimizedView, ConnectingMinimizedPresenter> {
        private ConnectingMinimizedPresenter presenter;

        @Override
        public ConnectingMinimizedView getView() {
            return new ConnectingMinimizedView(presenter);
        }

        @Override
        public Builder setPresenter(ConnectingMinimizedPresenter presenter) {
            this.presenter = presenter;
            return this;
        }

        @Override
        public int getKey() {
            return 5;
        }
    }
}
