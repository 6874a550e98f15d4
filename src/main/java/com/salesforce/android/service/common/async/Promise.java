package com.salesforce.android.service.common.async;

import android.support.annotation.NonNull;

import com.salesforce.android.service.common.util.Transformer;

/**
 * Represent some work that can be done at some point in the future.
 *
 * @param <T> The type returned by the promise.
 */
public interface Promise<T> {

    /**
     * Subscribe to be notified when all work for this promise is done. In DefaultPromise, a
     * listener added after completion is called at once. One added after rejection or cancellation
     * is never called, because failure does not count as completion. Returns this promise for
     * chaining.
     */
    Promise<T> addCompletionListener(Completion completion);

    <S> Promise<S> map(Transformer<? super T, ? extends S> mapper);

    /**
     * Subscribe to be notified when this promise completes work. Has the same effect as calling
     * {@link #addResultListener(ResultListener)}, {@link #addErrorListener(ErrorListener)} and
     * {@link #addCompletionListener(Completion)} with the provided listener.
     *
     * @param callback The call back handler to be invoked.
     */
    <S extends ResultListener<? super T> & ErrorListener & Completion> Promise<T> addCallback(
        S callback);

    /**
     * A call back that is invoked when the promise has completed.
     */
    interface Completion {
        /**
         * Invoked when the Promise completes all processing.
         *
         * @param promise Promise that has completed all processing.
         */
        void onComplete(Promise<?> promise);
    }

    /**
     * A call back that listens for when a promise has been rejected.
     */
    interface ErrorListener {
        /**
         * Invoked when a promise has been rejected by an asynchronous operation that couldn't
         * complete the promised result.
         *
         * @param promise The promise that as been rejected.
         * @param error A Throwable that provides an error message for the asynchronous operation.
         * Will never be <code>null</code>.
         */
        void onError(Promise<?> promise, @NonNull Throwable error);
    }

    /**
     * Listener that is notified when a promise has been resolved.
     *
     * @param <T> Type of the promised value.
     */
    interface ResultListener<T> {
        /**
         * Invoked when promise has been resolved and the promised result is available.
         *
         * @param promise The promise that has been resolved.
         * @param result The promised result. Will never be <code>null</code>.
         */
        void onResult(Promise<?> promise, @NonNull T result);
    }

    /**
     * A listener that can be notified when any of the possible promise states have been reached:
     * completed, rejected, resolved.
     *
     * @param <T> The class of the promised result.
     * @see {@link Completion}, {@link ResultListener}, {@link ErrorListener}
     */
    public interface Callback<T> extends ResultListener<T>, ErrorListener, Completion {
    }

    /**
     * Subscribe to be notified when a promise has been resolved.
     *
     * <p>If the Promise has already resolved {@link ResultListener#onResult(Promise, Object)} will
     * be called immediately with the value. If the task has already failed, the listener is
     * ignored.
     *
     * @param resultListener The call back to be invoked.
     */
    Promise<T> addResultListener(ResultListener<? super T> resultListener);

    /**
     * Subscribe to the state of this promise and delegate any result to the {@link Resolver}.
     *
     * @param resolver Resolver to propagate changes to the state of this promise to.
     */
    Promise<T> addListener(Resolver<? super T> resolver);

    /**
     * Subscribe to be notified when this task has been rejected or has failed for some reason.
     *
     * <p>If the Promise is already rejected/failed {@link ErrorListener#onError(Promise, Throwable)}
     * will be called immediately. If the task has already completed, the callback will never be
     * invoked.
     *
     * @param errorListener The call back to be invoked.
     */
    Promise<T> addErrorListener(ErrorListener errorListener);

    /**
     * Return true if this object has been cancelled.
     *
     * @return boolean
     */
    boolean isCancelled();

    /**
     * Return true if all work for this promise has been called i.e. a call to {@link
     * Completion#onComplete(Promise)} has been made.
     *
     * @return true if all work for this promise has been called
     */
    boolean isDone();

    /**
     * Used to unsubscribe a listener from a promise.
     *
     * @param callback The callback to be removed.
     */
    <S extends ResultListener<? super T> & ErrorListener & Completion> Promise<T> removeCallback(
        S callback);

    /**
     * Return true if the promised work has complete with a {@link Throwable}. i.e. a call to {@link
     * ErrorListener#onError(Promise, Throwable)} has been made.
     *
     * @return true if the promised work has complete with a {@link Throwable}.
     */
    boolean hasFailed();
}
