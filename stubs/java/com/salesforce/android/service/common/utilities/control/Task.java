/*
 * Stand-in for com.salesforce.android.service.common.utilities.control.Task of the Salesforce
 * service SDK, whose interface did not ship with the app. Only onResult, which ChatFragment calls,
 * is here.
 */
package com.salesforce.android.service.common.utilities.control;

import android.support.annotation.NonNull;

/**
 * The result of work that completes later; handlers get the result once it is there.
 */
public interface Task<T> {

    Task<T> onResult(ResultHandler<? super T> handler);

    interface ResultHandler<T> {
        void handleResult(Task<?> task, @NonNull T result);
    }
}
