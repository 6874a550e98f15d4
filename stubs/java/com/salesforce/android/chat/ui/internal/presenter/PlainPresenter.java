/*
 * Shared base of stand-ins: not a class of the Salesforce chat SDK. It holds what the stand-ins for the
 * SDK's plain presenters (MinimizedChatPresenter, InSessionMinimizedPresenter, MinimizedChatSessionPresenter,
 * ConnectingMinimizedPresenter, PrechatPresenter), which did not ship with the app, have in common.
 */
package com.salesforce.android.chat.ui.internal.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.view.View2;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * A presenter that holds its chat controller and presents nothing.
 */
public abstract class PlainPresenter implements Presenter<View2> {
    private final ChatController chatController;

    protected PlainPresenter(ChatController chatController) {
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

    /**
     * Builds a presenter for the chat controller set; the controller must be set first. Each presenter's
     * Builder names the presenter it makes and the key it is registered under. ChatFeedPresenter's Builder
     * is one too.
     */
    public abstract static class Builder<P extends Presenter> implements PresenterFactory<P> {
        private ChatController chatController;

        @Override
        public Builder<P> setConfig(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        @Override
        public P build() {
            Arguments.checkNotNull(chatController);
            return create(chatController);
        }

        protected abstract P create(ChatController chatController);
    }
}
