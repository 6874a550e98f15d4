/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.delegate.DialogDelegate of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog.delegate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.dialog.DialogStyler;
import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinder;

/**
 * A chat dialog's content written as a delegate; it is a DialogViewBinder whose view teardown is
 * its onDestroy.
 */
public interface DialogDelegate extends DialogViewBinder {
    @Override
    void onCreate(DialogStyler styler, @Nullable Bundle savedInstanceState);

    @Override
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void onDestroy();

    @Override
    default void onDestroyView() {
        onDestroy();
    }
}
