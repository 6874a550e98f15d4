/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.MinimizedChatPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;

/**
 * Presenter of the minimized chat (presenter type 2). The chat job shows the chat in full, so this holds
 * its chat controller and presents nothing.
 */
public class MinimizedChatPresenter extends PlainPresenter {
    private MinimizedChatPresenter(ChatController chatController) {
        super(chatController);
    }

    public static class Builder extends PlainPresenter.Builder<MinimizedChatPresenter> {
        @Override
        protected MinimizedChatPresenter create(ChatController chatController) {
            return new MinimizedChatPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 2;
        }
    }
}
