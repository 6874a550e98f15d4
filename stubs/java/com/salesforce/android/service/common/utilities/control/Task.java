/*
 * Stand-in for com.salesforce.android.service.common.utilities.control.Task of the Salesforce
 * service SDK, whose interface did not ship with the app. It has the members the chat code calls:
 * result and error handlers, and map and pipe for the image loaders' streams.
 */
package com.salesforce.android.service.common.utilities.control;

import android.support.annotation.NonNull;

import com.salesforce.android.service.common.async.Resolver;
import com.salesforce.android.service.common.utilities.functional.Transformer;

/**
 * The result of work that completes later; handlers get the result once it is there, also when
 * they are added after it came.
 */
public interface Task<T> {

    Task<T> onResult(ResultHandler<? super T> handler);

    Task<T> onError(ErrorHandler handler);

    /**
     * A task with the transformed result; a failing transformation fails it.
     */
    <S> Task<S> map(Transformer<? super T, ? extends S> transformer);

    /**
     * Hands the result or error on to the resolver.
     */
    Task<T> pipe(Resolver<? super T> resolver);

    interface ResultHandler<T> {
        void handleResult(Task<?> task, @NonNull T result);
    }

    interface ErrorHandler {
        void handleError(Task<?> task, @NonNull Throwable throwable);
    }
}
