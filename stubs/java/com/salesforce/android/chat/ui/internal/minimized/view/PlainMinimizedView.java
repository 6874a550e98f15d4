/*
 * Shared base of stand-ins: not a class of the Salesforce chat SDK. It holds what the stand-ins for the
 * SDK's minimized views and their binders (ConnectingMinimizedView, InSessionMinimizedView,
 * ConnectingMinimizedViewBinder, InSessionMinimizedViewBinder), which did not ship with the app, have in common.
 */
package com.salesforce.android.chat.ui.internal.minimized.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.presenter.Presenter;
import com.salesforce.android.chat.ui.internal.view.View2;
import com.salesforce.android.chat.ui.internal.view.ViewBinder;

/**
 * A view of the minimized chat that holds its presenter and draws nothing, as the chat job shows the chat in full.
 */
abstract class PlainMinimizedView<P extends Presenter> implements View2 {
    private final P presenter;

    PlainMinimizedView(P presenter) {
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
     * Binds a view to the presenter last set; each view's Builder makes its view and gives the presenter
     * type it is registered under.
     */
    abstract static class Builder<V extends View2, P extends Presenter> implements ViewBinder<V, P> {
        P presenter;

        @Override
        public ViewBinder<V, P> setPresenter(P presenter) {
            this.presenter = presenter;
            return this;
        }
    }
}
