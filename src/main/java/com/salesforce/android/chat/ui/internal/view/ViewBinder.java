package com.salesforce.android.chat.ui.internal.view;

import com.salesforce.android.chat.ui.internal.presenter.Presenter;
import com.salesforce.android.chat.ui.internal.util.Identifiable;

/**
 * Ties together a {@link Presenter} and {@link View2}.
 */
public interface ViewBinder<V extends View2, P extends Presenter> extends Identifiable {
    /**
     * Returns the view for the presenter last passed to setPresenter.
     */
    V getView();

    ViewBinder<V, P> setPresenter(P presenter);
}
