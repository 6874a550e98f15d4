/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.MinimizedChatSessionPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;

/**
 * Presenter of the minimized chat's session (presenter type 4). The chat job shows the chat in full, so this holds
 * its chat controller and presents nothing.
 */
public class MinimizedChatSessionPresenter extends PlainPresenter {
    private MinimizedChatSessionPresenter(ChatController chatController) {
        super(chatController);
    }

    public static class Builder extends PlainPresenter.Builder<MinimizedChatSessionPresenter> {
        @Override
        protected MinimizedChatSessionPresenter create(ChatController chatController) {
            return new MinimizedChatSessionPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 4;
        }
    }
}
