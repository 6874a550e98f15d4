/*
 * Stand-in for com.salesforce.android.chat.ui.internal.presenter.PresenterFactory of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.presenter;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.util.Identifiable;

/**
 * Builds the presenter registered under its key, for a chat controller.
 */
public interface PresenterFactory<P extends Presenter> extends Identifiable {
    PresenterFactory<P> setConfig(ChatController chatController);

    P build();
}
