/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;

/**
 * Presenter of the minimized chat while a session runs (presenter type 3). The chat job shows the chat in full, so this holds
 * its chat controller and presents nothing.
 */
public class InSessionMinimizedPresenter extends PlainPresenter {
    private InSessionMinimizedPresenter(ChatController chatController) {
        super(chatController);
    }

    public static class Builder extends PlainPresenter.Builder<InSessionMinimizedPresenter> {
        @Override
        protected InSessionMinimizedPresenter create(ChatController chatController) {
            return new InSessionMinimizedPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 3;
        }
    }
}
