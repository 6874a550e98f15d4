package com.salesforce.android.chat.ui.internal.dialog;

/**
 * Simple dismissal listener that allows a View to dismiss itself from a controller.
 */
public interface Dismissable {

    /**
     * Dismiss the currently shown dialog
     */
    void dismiss();

}
