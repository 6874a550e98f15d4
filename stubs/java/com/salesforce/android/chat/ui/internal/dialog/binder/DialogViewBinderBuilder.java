/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinderBuilder of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog.binder;

import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.internal.dialog.Dismissable;
import com.salesforce.android.chat.ui.internal.util.Identifiable;

/**
 * Builds the DialogViewBinder of the dialog type that is its key.
 */
public interface DialogViewBinderBuilder extends Identifiable {
    DialogViewBinderBuilder setDismissable(Dismissable dismissable);

    DialogViewBinderBuilder setChatUi(ChatUi chatUi);

    DialogViewBinder build();
}
