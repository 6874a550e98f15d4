/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;

/**
 * Presenter of the minimized chat while it connects (presenter type 5). The chat job shows the chat in full, so this holds
 * its chat controller and presents nothing.
 */
public class ConnectingMinimizedPresenter extends PlainPresenter {
    private ConnectingMinimizedPresenter(ChatController chatController) {
        super(chatController);
    }

    public static class Builder extends PlainPresenter.Builder<ConnectingMinimizedPresenter> {
        @Override
        protected ConnectingMinimizedPresenter create(ChatController chatController) {
            return new ConnectingMinimizedPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 5;
        }
    }
}
