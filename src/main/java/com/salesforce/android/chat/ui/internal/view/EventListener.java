/*
 * Single-method callback whose onEvent is handed a non-null DialogListener.
 */
package com.salesforce.android.chat.ui.internal.view;

import android.support.annotation.NonNull;

import com.salesforce.android.chat.ui.internal.dialog.DialogListener;

public interface EventListener {
    void onEvent(@NonNull DialogListener dialogListener);
}
