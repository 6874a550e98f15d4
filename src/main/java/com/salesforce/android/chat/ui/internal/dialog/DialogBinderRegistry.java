package com.salesforce.android.chat.ui.internal.dialog;

import android.support.v4.util.SparseArrayCompat;

import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.internal.chatfeed.dialog.ImageSourceDialog;
import com.salesforce.android.chat.ui.internal.dialog.binder.BasicDialogViewBinder;
import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinder;
import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinderBuilder;
import com.salesforce.android.chat.ui.internal.util.SparseArrays;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Stores the {@link DialogViewBinderBuilder}s by dialog type
 */
class DialogBinderRegistry {

    private SparseArrayCompat<DialogViewBinderBuilder> binders;

    private DialogBinderRegistry(Builder builder) {
        binders = SparseArrays.toSparseArray(builder.factories, DialogViewBinderBuilder.class);
    }

    /**
     * Returns the created {@link DialogViewBinder} that corresponds to the given dialog type
     *
     * @param dialogType  the type which determines which dialog will be shown
     * @param chatUi      {@link ChatUi} passed on to the binder
     * @param dismissable {@link Dismissable} that is used to dismiss the dialog
     * @return the created {@link DialogViewBinder}
     */
    DialogViewBinder createBinder(int dialogType, ChatUi chatUi, Dismissable dismissable) {
        // Reuses the registered builder for this type and sets the current dismissable and ChatUi
        // on it before building. Each call therefore returns a new binder.
        return binders.get(dialogType).setDismissable(dismissable).setChatUi(chatUi).build();
    }

    static class Builder {

        private DialogViewBinderBuilder[] factories;

        Builder setFactories(DialogViewBinderBuilder... factories) {
            this.factories = factories;
            return this;
        }

        /**
         * Only a null factory array gets the defaults (basic and image source). An explicitly
         * empty array is rejected by the check below.
         */
        public DialogBinderRegistry build() {
            if (factories == null) {
                setFactories(new BasicDialogViewBinder.Builder(), new ImageSourceDialog.Builder());
            }

            Arguments.checkArgument(factories.length > 0, "There are no DialogViewBinderBuilders specified.");
            return new DialogBinderRegistry(this);

        }

    }
}
