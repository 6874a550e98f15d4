package com.salesforce.android.chat.ui.internal.dialog;

import android.support.annotation.StyleRes;

/**
 * Used to adjust the styles of the dialog at runtime
 */
public interface DialogStyler {

    /**
     * Used to set the style of your dialog
     *
     * @param style Describes how the UI will behave within your dialog
     * @param theme A theme to be used instead of your parent theme for the dialog
     */
    void setStyle(int style, @StyleRes int theme);

    /**
     * Controls whether the shown Dialog should be shown as a dialog or as embedded content
     * in a view hierarchy
     *
     * @param showsDialog boolean value to show the content as a dialog
     */
    void setShowsDialog(boolean showsDialog);

    /**
     * Controls whether the shown Dialog is cancelable.
     *
     * @param cancelable boolean value to determine whether the dialog is cancelable
     */
    void setCancelable(boolean cancelable);

}
