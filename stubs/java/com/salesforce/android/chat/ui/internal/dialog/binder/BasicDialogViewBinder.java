/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.binder.BasicDialogViewBinder of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog.binder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.internal.dialog.DialogStyler;
import com.salesforce.android.chat.ui.internal.dialog.Dismissable;

/**
 * The plain chat dialog (type 1): an empty dialog the user can cancel.
 */
public class BasicDialogViewBinder implements DialogViewBinder {

    @Override
    public void onCreate(DialogStyler styler, @Nullable Bundle savedInstanceState) {
        styler.setShowsDialog(true);
        styler.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
    }

    public static class Builder implements DialogViewBinderBuilder {
        @Override
        public DialogViewBinderBuilder setDismissable(Dismissable dismissable) {
            return this;
        }

        @Override
        public DialogViewBinderBuilder setChatUi(ChatUi chatUi) {
            return this;
        }

        @Override
        public DialogViewBinder build() {
            return new BasicDialogViewBinder();
        }

        @Override
        public int getKey() {
            return 1;
        }
    }
}
