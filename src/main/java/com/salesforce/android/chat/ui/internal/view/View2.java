/*
 * Contract for a view bound to a presenter: create and destroy the view, save and restore its
 * state in a Bundle, and respond to back presses.
 */
package com.salesforce.android.chat.ui.internal.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface View2 {

    boolean onBackPressed();

    void createView(LayoutInflater inflater, @Nullable ViewGroup container);

    void onDestroyView();

    void onSaveState(@NonNull Bundle outState);

    void onRestoreState(@NonNull Bundle savedState);
}
