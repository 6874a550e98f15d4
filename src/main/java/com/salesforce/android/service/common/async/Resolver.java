package com.salesforce.android.service.common.async;

import android.support.annotation.NonNull;

/**
 * Class which can be used to make available the result of an async operation.
 *
 * @param <T> Type of the returned value.
 */
public interface Resolver<T> {
    /**
     * Invoked when the promised result is available.
     *
     * @param result result of the task, value will not be null.
     */
    Resolver<T> resolve(@NonNull T result);

    /**
     * Invoked when the promised result is not available.
     *
     * @param throwable Details about why the promise was not satisfied.
     */
    Resolver<T> reject(@NonNull Throwable throwable);

    /**
     * Called to indicate that all work associated with this promise has been complete.
     */
    Resolver<T> complete();
}
