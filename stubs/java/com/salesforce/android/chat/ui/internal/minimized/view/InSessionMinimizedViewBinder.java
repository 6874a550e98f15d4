/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedViewBinder of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.view.ViewBinder;

/**
 * Ties InSessionMinimizedView to its presenter; registered, like InSessionMinimizedView.Builder, under presenter type 3.
 */
public final class InSessionMinimizedViewBinder {
    private InSessionMinimizedViewBinder() {
    }

    public static class Builder implements ViewBinder<InSessionMinimizedView, InSessionMinimizedPresenter> {
        private InSessionMinimizedPresenter presenter;

        @Override
        public InSessionMinimizedView getView() {
            return new InSessionMinimizedView(presenter);
        }

        @Override
        public Builder setPresenter(InSessionMinimizedPresenter presenter) {
            this.presenter = presenter;
            return this;
        }

        @Override
        public int getKey() {
            return 3;
        }
    }
}
