/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedView of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

/**
 * View of the minimized chat while a session runs. The chat job shows the chat in full, so it draws nothing.
 */
public class InSessionMinimizedView extends PlainMinimizedView<InSessionMinimizedPresenter> {
    InSessionMinimizedView(InSessionMinimizedPresenter presenter) {
        super(presenter);
    }

    /**
     * Binds this view to the presenter of type 3.
     */
    public static class Builder extends PlainMinimizedView.Builder<InSessionMinimizedView, InSessionMinimizedPresenter> {
        @Override
        public InSessionMinimizedView getView() {
            return new InSessionMinimizedView(presenter);
        }

        @Override
        public int getKey() {
            return 3;
        }
    }
}
