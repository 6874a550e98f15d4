/*
 * Stand-in for com.salesforce.android.service.common.utilities.control.BasicTask of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.control;

import android.support.annotation.NonNull;

import com.salesforce.android.service.common.async.Resolver;
import com.salesforce.android.service.common.utilities.functional.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A Task completed by hand. A result or error is kept and given to handlers added later, so a task
 * made with of() can be handed out before anyone listens. After complete() or an error no further
 * result is taken. Handlers run on the thread that sets the result, or at once on the thread that
 * adds them when it is already there.
 */
public class BasicTask<T> implements Task<T> {
    private T result;
    private Throwable error;
    private boolean done;
    private final List<ResultHandler<? super T>> resultHandlers = new ArrayList<>();
    private final List<ErrorHandler> errorHandlers = new ArrayList<>();

    public static <T> BasicTask<T> of(@NonNull T result) {
        return new BasicTask<T>().setResult(result).complete();
    }

    public static <T> BasicTask<T> error(@NonNull Throwable throwable) {
        BasicTask<T> task = new BasicTask<>();
        task.setError(throwable);
        return task;
    }

    public BasicTask<T> setResult(@NonNull T value) {
        List<ResultHandler<? super T>> handlers;
        synchronized (this) {
            if (done || error != null) {
                return this;
            }
            result = value;
            handlers = new ArrayList<>(resultHandlers);
        }
        for (ResultHandler<? super T> handler : handlers) {
            handler.handleResult(this, value);
        }
        return this;
    }

    public synchronized BasicTask<T> complete() {
        done = true;
        return this;
    }

    public void setError(@NonNull Throwable throwable) {
        List<ErrorHandler> handlers;
        synchronized (this) {
            if (done || error != null) {
                return;
            }
            error = throwable;
            handlers = new ArrayList<>(errorHandlers);
        }
        for (ErrorHandler handler : handlers) {
            handler.handleError(this, throwable);
        }
    }

    @Override
    public Task<T> onResult(ResultHandler<? super T> handler) {
        T now;
        synchronized (this) {
            resultHandlers.add(handler);
            now = result;
        }
        if (now != null) {
            handler.handleResult(this, now);
        }
        return this;
    }

    @Override
    public Task<T> onError(ErrorHandler handler) {
        Throwable now;
        synchronized (this) {
            errorHandlers.add(handler);
            now = error;
        }
        if (now != null) {
            handler.handleError(this, now);
        }
        return this;
    }

    @Override
    public <S> Task<S> map(final Transformer<? super T, ? extends S> transformer) {
        final BasicTask<S> mapped = new BasicTask<>();
        onResult(new ResultHandler<T>() {
            @Override
            public void handleResult(Task<?> task, @NonNull T value) {
                try {
                    mapped.setResult(transformer.transform(value)).complete();
                } catch (RuntimeException e) {
                    mapped.setError(e);
                }
            }
        });
        onError(new ErrorHandler() {
            @Override
            public void handleError(Task<?> task, @NonNull Throwable throwable) {
                mapped.setError(throwable);
            }
        });
        return mapped;
    }

    @Override
    public Task<T> pipe(final Resolver<? super T> resolver) {
        onResult(new ResultHandler<T>() {
            @Override
            public void handleResult(Task<?> task, @NonNull T value) {
                resolver.resolve(value);
            }
        });
        return onError(new ErrorHandler() {
            @Override
            public void handleError(Task<?> task, @NonNull Throwable throwable) {
                resolver.reject(throwable);
            }
        });
    }
}
