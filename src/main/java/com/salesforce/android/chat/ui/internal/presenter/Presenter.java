package com.salesforce.android.chat.ui.internal.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.salesforce.android.chat.ui.internal.view.View2;

/**
 * Lightweight binding between Views and Models.
 */
public interface Presenter<VB extends View2> {
    /**
     * Called on the creation of a Presenter.
     */
    void onCreate();

    /**
     * Called on binding to a new {@link com.salesforce.android.chat.ui.internal.view.View2}.
     *
     * @param view that the {@link Presenter} is being bound to.
     */
    void bind(@NonNull VB view);

    /**
     * Called on the termination of a Presenter.
     */
    void onDestroy();

    /**
     * Called on the unbinding from a {@link com.salesforce.android.chat.ui.internal.view.View2}.
     *
     * @param view that is being unbound from the {@link Presenter}.
     */
    void unbind(@NonNull VB view);

    /**
     * Android context.
     *
     * @return context for the view.
     */
    Context getContext();
}
