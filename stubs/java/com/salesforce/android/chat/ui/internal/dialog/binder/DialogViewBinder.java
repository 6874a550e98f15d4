/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinder of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog.binder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.dialog.DialogStyler;

/**
 * The content of one kind of chat dialog, driven by the dialog fragment's lifecycle.
 */
public interface DialogViewBinder {
    void onCreate(DialogStyler styler, @Nullable Bundle savedInstanceState);

    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void onDestroyView();

    /**
     * Told when a dialog's view has been created.
     */
    interface Listener {
        void onViewCreated(DialogViewBinder binder);
    }
}
