package com.salesforce.android.service.common.async;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.service.common.util.Transformer;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represent some work that can be done at some point in the future.
 *
 * @param <T> The type returned by the promise.
 */
public class DefaultPromise<T> implements Promise<T>, Resolver<T> {

    /**
     * A promise stays pending until it is cancelled, done or failed. Each of those transitions
     * requires pending, so at most one of the three ever happens. A value can coexist with done.
     */
    @Nullable private T value;
    @Nullable private Throwable error;
    private boolean done;
    private boolean cancelled;

    /**
     * Concurrent sets let listeners be added or removed while a notify loop iterates them, without
     * ConcurrentModificationException.
     */
    private Set<ResultListener<? super T>> resultListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<ResultListener<? super T>, Boolean>());
    private Set<ErrorListener> errorListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<Promise.ErrorListener, Boolean>());
    private Set<Completion> completionListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public <S> Promise<S> map(Transformer<? super T, ? extends S> mapper) {
        return mapped(mapper);
    }

    @Override
    @CallSuper
    public Resolver<T> resolve(@NonNull T result) {
        return setValue(result);
    }

    @Override
    @CallSuper
    public Resolver<T> reject(@NonNull Throwable throwable) {
        return setError(throwable);
    }

    @Override
    @CallSuper
    public Resolver<T> complete() {
        return setDone();
    }

    /**
     * Convenience helper for creating a pending promise.
     *
     * @param <T> type of the value
     * @return a empty promise of the correct type
     */
    public static <T> DefaultPromise<T> create() {
        return new DefaultPromise<>();
    }

    public static <T> DefaultPromise<T> failed(@NonNull Throwable throwable) {
        // Rejected but never done: isDone stays false and completion listeners never fire.
        return new DefaultPromise<T>().setError(throwable);
    }

    public static <T> DefaultPromise<T> resolved(@NonNull T value) {
        // Order matters. Calling setDone first would end pending, so setValue would then ignore
        // the value.
        return new DefaultPromise<T>().setValue(value).setDone();
    }

    public static <T> DefaultPromise<T> completedEmpty() {
        // Done with no value. Result listeners are never called, and completion listeners fire as
        // soon as they are added.
        return new DefaultPromise<T>().setDone();
    }

    public Promise<T> addListener(final Resolver<? super T> resolver) {
        // Forwarding a promise into itself would re-enter resolve from its own result listener and
        // recurse without end.
        if (resolver != DefaultPromise.this) {
            this.addCallback(
                new Callback<T>() {
                    @Override
                    public void onResult(Promise<?> promise, @NonNull T result) {
                        resolver.resolve(result);
                    }

                    @Override
                    public void onError(Promise<?> promise, @NonNull Throwable error) {
                        resolver.reject(error);
                    }

                    @Override
                    public void onComplete(Promise<?> promise) {
                        resolver.complete();
                    }
                });
        }

        return this;
    }

    @CallSuper
    public Promise<T> addResultListener(ResultListener<? super T> resultListener) {
        // After rejection or cancellation the listener is silently dropped. An existing value is
        // delivered at once. While not done, the listener is also kept, so it hears any later
        // setValue. After done it gets only the stored value.
        if (!cancelled && error == null) {
            if (value != null) {
                resultListener.onResult(DefaultPromise.this, value);
            }
            if (!done) {
                this.resultListeners.add(resultListener);
            }
        }
        return DefaultPromise.this;
    }

    @CallSuper
    public Promise<T> addErrorListener(ErrorListener errorListener) {
        // Error listeners added after done are never called, even when there is no value.
        if (!cancelled && !done) {
            if (error != null) {
                errorListener.onError(DefaultPromise.this, error);
            } else {
                this.errorListeners.add(errorListener);
            }
        }
        return DefaultPromise.this;
    }

    @Override
    public Promise<T> addCompletionListener(Completion completion) {
        // Completion listeners added after rejection are dropped.
        if (!cancelled && error == null) {
            if (done) {
                completion.onComplete(DefaultPromise.this);
            } else {
                this.completionListeners.add(completion);
            }
        }
        return DefaultPromise.this;
    }

    /**
     * Registers the callback as result, error and completion listener.
     *
     * @param callback The call back to be invoked.
     * @see #addResultListener(ResultListener)
     * @see #addErrorListener(ErrorListener)
     * @see #addCompletionListener(Completion)
     */
    @CallSuper
    public <S extends ResultListener<? super T> & ErrorListener & Completion> Promise<T> addCallback(
        S callback) {
        // Order matters for a settled promise: a stored value reaches the callback before
        // onComplete does.
        addResultListener(callback);
        addErrorListener(callback);
        addCompletionListener(callback);
        return this;
    }

    /**
     * Prevents additional invocations of the result and error callbacks.
     */
    @CallSuper
    public void cancel() {
        // Only a pending promise can be cancelled. Completion listeners are not cleared, but
        // setDone is a no-op from now on, so they never fire.
        if (isPending()) {
            cancelled = true;
            resultListeners.clear();
            errorListeners.clear();
        }
    }

    @CallSuper
    public Promise<T> removeResultListener(ResultListener<? super T> resultListener) {
        resultListeners.remove(resultListener);
        return this;
    }

    @CallSuper
    public Promise<T> removeErrorListener(ErrorListener errorListener) {
        errorListeners.remove(errorListener);
        return this;
    }

    public Promise<T> removeCompletionListener(Completion completionListener) {
        completionListeners.remove(completionListener);
        return this;
    }

    /**
     * Can be used to unsubscribe from the promise. Attempts to remove the listener from all 3 types
     * of callbacks.
     *
     * @param callback The call back to be removed.
     * @see #removeErrorListener(ErrorListener)
     * @see #removeResultListener(ResultListener)
     * @see #removeCompletionListener(Completion)
     */
    @CallSuper
    public <S extends ResultListener<? super T> & ErrorListener & Completion> Promise<T> removeCallback(
        S callback) {
        removeResultListener(callback);
        removeErrorListener(callback);
        removeCompletionListener(callback);
        return this;
    }

    /**
     * Return whether a call to cancel has been made before task completion.
     *
     * @return a boolean indicating whether the async call has been cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Checks whether the promise has completed.
     *
     * <p>It will return true once a call to {@link #setDone()} has taken effect.
     *
     * @return a boolean
     */
    public boolean isDone() {
        return done;
    }

    public boolean hasFailed() {
        return error != null;
    }

    public boolean isPending() {
        return !this.isCancelled() && !this.isDone() && !this.hasFailed();
    }

    /**
     * Transform the result of the Promise to another value if eventual resolution was successful.
     * Any transformation failure will reject the returned promise.
     *
     * @param mapper {@link Transformer} which will convert the promised result into a different
     * type after being resolved.
     * @param <S> The new type after transformation.
     * @return Promise after value transformation has been applied.
     */
    public <S> DefaultPromise<S> mapped(Transformer<? super T, ? extends S> mapper) {
        // The mapped promise subscribes to this one immediately; see MappedPromise.
        return new MappedPromise<T, S>(this, mapper);
    }

    /**
     * Make the promised result available. A call here has no effect if the Promise is no longer
     * pending.
     *
     * @param value value to be returned in the promise. If null, it will have no effect.
     * @return this promise.
     */
    @CallSuper
    public DefaultPromise<T> setValue(@NonNull final T value) {
        if (isPending()) {
            // A null value is ignored and the promise stays pending. Repeated calls while pending
            // each overwrite value and notify every result listener again.
            if (value != null) {
                this.value = value;
                for (ResultListener<? super T> listener : resultListeners) {
                    listener.onResult(DefaultPromise.this, value);
                }
            }
        }

        return this;
    }

    /**
     * Notify the promise resolution has failed. A call here has no effect if the Promise is no
     * longer pending.
     *
     * @param throwable Throwable to be sent to the listeners.
     * @return this promise.
     */
    @CallSuper
    public DefaultPromise<T> setError(@NonNull final Throwable throwable) {
        if (isPending()) {
            // error is set before notifying, so listeners see hasFailed() as true, and any
            // setError or setDone they trigger is a no-op.
            this.error = throwable;
            for (ErrorListener listener : errorListeners) {
                listener.onError(DefaultPromise.this, throwable);
            }

            // Cleanup callbacks just to be safe.
            resultListeners.clear();
            errorListeners.clear();
            completionListeners.clear();
        }

        return this;
    }

    @CallSuper
    public DefaultPromise<T> setDone() {
        if (isPending()) {
            // done is set before notifying, so a re-entrant setDone or setError from a listener is
            // a no-op.
            this.done = true;
            for (Completion listener : completionListeners) {
                listener.onComplete(DefaultPromise.this);
            }

            // Cleanup callbacks just to be safe.
            resultListeners.clear();
            errorListeners.clear();
            completionListeners.clear();
        }

        return this;
    }

    /**
     * Allows for the result and error callbacks to be transformed before registering with the
     * source promise. Transformation failures cause the Promise to be rejected.
     *
     * <p>Cancelling a MappedPromise cancels the source promise.
     *
     * @param <T> type of the source promise
     * @param <S> type of the mapped value
     */
    private static class MappedPromise<T, S> extends DefaultPromise<S>
        implements Completion, ErrorListener, ResultListener<T> {
        private final DefaultPromise<T> source;
        private final Transformer<? super T, ? extends S> mapper;

        MappedPromise(DefaultPromise<T> source, Transformer<? super T, ? extends S> mapper) {
            this.source = source;
            this.mapper = mapper;

            // Keep the field assignments above this call. An already settled source calls back
            // right away, and onResult needs mapper.
            source.addCallback(this);
        }

        @Override
        public void cancel() {
            // Cancelling the source also clears its listeners, which affects every other
            // subscriber to it.
            super.cancel();
            source.cancel();
        }

        @Override
        public void onError(Promise<?> promise, @NonNull Throwable throwable) {
            setError(throwable);
        }

        @Override
        public void onResult(Promise<?> promise, @NonNull T result) {
            S mappedValue;
            try {
                // Any Throwable from the mapper, including Errors, rejects this promise rather
                // than propagating into the source's notify loop.
                mappedValue = mapper.transform(result);
            } catch (Throwable th) {
                setError(th);
                return;
            }
            // If the mapper returns null, setValue drops it and this promise gets no result.
            setValue(mappedValue);
        }

        @Override
        public void onComplete(Promise<?> promise) {
            setDone();
        }
    }
}
