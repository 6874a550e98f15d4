/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.delegate.DialogDelegateBuilder of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog.delegate;

import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.ChatUiClient;
import com.salesforce.android.chat.ui.internal.dialog.Dismissable;
import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinderBuilder;

/**
 * Builds a DialogDelegate; registered among the dialog binder builders, whose setters hand on to
 * the with* ones.
 */
public interface DialogDelegateBuilder extends DialogViewBinderBuilder {
    @Override
    int getKey();

    @Override
    DialogDelegate build();

    DialogDelegateBuilder withChatUiClient(ChatUiClient chatUiClient);

    DialogDelegateBuilder withDismissable(Dismissable dismissable);

    @Override
    default DialogViewBinderBuilder setDismissable(Dismissable dismissable) {
        return withDismissable(dismissable);
    }

    @Override
    default DialogViewBinderBuilder setChatUi(ChatUi chatUi) {
        return withChatUiClient(chatUi);
    }
}
