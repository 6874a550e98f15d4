/*
 * Contract for a pre-chat row: bind shows a field, and the listener given to setListener is told
 * about changes to that field's value.
 */
package com.salesforce.android.chat.ui.internal.prechat.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.model.PreChatField;

public interface PrechatItemView {
    void bind(@NonNull PreChatField field);
    void setListener(@Nullable ValueChangeListener listener);
    interface ValueChangeListener {
        void onValueChanged(@NonNull PreChatField field);
    }
}
