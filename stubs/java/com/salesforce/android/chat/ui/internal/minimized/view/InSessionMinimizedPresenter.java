/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.Presenter;
import com.salesforce.android.chat.ui.internal.presenter.PresenterFactory;
import com.salesforce.android.chat.ui.internal.view.View2;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Presenter of the minimized chat while a session runs (presenter type 3). The chat job shows the chat in full, so this holds
 * its chat controller and presents nothing.
 */
public class InSessionMinimizedPresenter implements Presenter<View2> {
    private final ChatController chatController;

    private InSessionMinimizedPresenter(ChatController chatController) {
        this.chatController = chatController;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bind(@NonNull View2 view) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void unbind(@NonNull View2 view) {
    }

    @Override
    public Context getContext() {
        return chatController.getAppContext();
    }

    public static class Builder implements PresenterFactory<InSessionMinimizedPresenter> {
        private ChatController chatController;

        @Override
        public Builder setConfig(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        @Override
        public InSessionMinimizedPresenter build() {
            Arguments.checkNotNull(chatController);
            return new InSessionMinimizedPresenter(chatController);
        }

        @Override
        public int getKey() {
            return 3;
        }
    }
}
