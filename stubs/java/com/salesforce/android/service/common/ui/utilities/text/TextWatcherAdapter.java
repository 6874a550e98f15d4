/*
 * Stand-in for com.salesforce.android.service.common.ui.utilities.text.TextWatcherAdapter of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.ui.utilities.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing, for overriding only the callbacks needed.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
