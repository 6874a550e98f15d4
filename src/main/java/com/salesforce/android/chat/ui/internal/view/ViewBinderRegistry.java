/*
 * Looks up a view binder by integer type, hands it a presenter and returns the binder's view. The
 * Builder falls back to a default set of four builders when none are given. The binders are
 * indexed by getKey through SparseArrays, and a later binder with the same key replaces an earlier
 * one. An unregistered type throws IllegalStateException naming the presenter's class.
 */
package com.salesforce.android.chat.ui.internal.view;

import android.support.v4.util.SparseArrayCompat;

import com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedView;
import com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedViewBinder;
import com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedView;
import com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedViewBinder;
import com.salesforce.android.chat.ui.internal.presenter.Presenter;
import com.salesforce.android.chat.ui.internal.util.SparseArrays;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class ViewBinderRegistry {

    private SparseArrayCompat<ViewBinder> viewBinders;

    private ViewBinderRegistry(Builder builder) {
        this.viewBinders = SparseArrays.toSparseArray(builder.viewBinders, ViewBinder.class);
    }

    /**
     * Returns the registry's own map, so changes made to it affect later createView calls.
     */
    public SparseArrayCompat<ViewBinder> getViewBinders() {
        return viewBinders;
    }

    public View2 createView(int type, Presenter presenter) {
        ViewBinder viewBinder = viewBinders.get(type);

        if (viewBinder == null) {
            throw new IllegalStateException("Unknown ViewBinder Type for Presenter: " + presenter.getClass().getSimpleName());
        }

        // The presenter is handed over before getView is asked for the view. A binder keeps
        // whichever presenter it was given last for its type.
        viewBinder.setPresenter(presenter);
        return viewBinder.getView();
    }

    public static class Builder {
        private ViewBinder<? extends View2, ? extends Presenter>[] viewBinders;

        @SafeVarargs
        final Builder setViewBinders(ViewBinder<? extends View2, ? extends Presenter>... viewBinders) {
            this.viewBinders = viewBinders;
            return this;
        }

        public ViewBinderRegistry build() {
            // The defaults apply only when setViewBinders was never called.
            if (viewBinders == null) {
                setViewBinders(
                        new ConnectingMinimizedView.Builder(),
                        new InSessionMinimizedViewBinder.Builder(),
                        new InSessionMinimizedView.Builder(),
                        new ConnectingMinimizedViewBinder.Builder()
                );
            }

            Arguments.checkNotNull(viewBinders);

            return new ViewBinderRegistry(this);
        }
    }
}
