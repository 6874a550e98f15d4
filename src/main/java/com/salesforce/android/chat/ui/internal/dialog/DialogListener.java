/*
 * Callbacks for a selection by index and for attaching or detaching a DialogViewBinder.Listener.
 */
package com.salesforce.android.chat.ui.internal.dialog;

import android.support.annotation.NonNull;

import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinder;

public interface DialogListener {

    void onSelect(int which);

    void onAttach(@NonNull DialogViewBinder.Listener listener);

    void onDetach(@NonNull DialogViewBinder.Listener listener);

}
