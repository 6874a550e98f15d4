/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedView of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.view.View2;
import com.salesforce.android.chat.ui.internal.view.ViewBinder;

/**
 * View of the minimized chat while it connects. The chat job shows the chat in full, so it draws nothing.
 */
public class ConnectingMinimizedView implements View2 {
    private final ConnectingMinimizedPresenter presenter;

    ConnectingMinimizedView(ConnectingMinimizedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void createView(LayoutInflater inflater, @Nullable ViewGroup container) {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
    }

    /**
     * Binds this view to the presenter of type 5.
     */
    public static class Builder implements ViewBinder<ConnectingMinimizedView, ConnectingMinimizedPresenter> {
        private ConnectingMinimizedPresenter presenter;

        @Override
        public ConnectingMinimizedView getView() {
            return new ConnectingMinimizedView(presenter);
        }

        @Override
        public Builder setPresenter(ConnectingMinimizedPresenter presenter) {
            this.presenter = presenter;
            return this;
        }

        @Override
        public int getKey() {
            return 5;
        }
    }
}
