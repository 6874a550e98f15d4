/*
 * Stand-in for com.salesforce.android.service.common.utilities.functional.ActivityContainer of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.functional;

import android.support.annotation.Nullable;

/**
 * Holds one value that may be absent, e.g. the chat feed of an open activity.
 */
public class ActivityContainer<T> {
    @Nullable
    private T value;

    public ActivityContainer(@Nullable T value) {
        this.value = value;
    }

    /**
     * Hands the value to the consumer when there is one.
     */
    public void ifPresent(Consumer<T> consumer) {
        T current = value;
        if (current != null) {
            consumer.consume(current);
        }
    }

    /**
     * Drops the value, but only when it is the one given: a newer value stays.
     */
    public void clear(T expected) {
        if (value == expected) {
            value = null;
        }
    }
}
