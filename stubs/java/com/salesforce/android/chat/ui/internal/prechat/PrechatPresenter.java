/*
 * Stand-in for com.salesforce.android.chat.ui.internal.prechat.PrechatPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.prechat;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;

/**
 * Presenter of the pre-chat form (presenter type 6). The app skips the form, so this holds its chat
 * controller and presents nothing.
 */
public class PrechatPresenter extends PlainPresenter {
    private PrechatPresenter(ChatController chatController) {
        super(chatController);
    }

    public static class Builder extends PlainPresenter.Builder<PrechatPresenter> {
        @Override
        protected PrechatPresenter create(ChatController chatController) {
            return new PrechatPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 6;
        }
    }
}
