package com.salesforce.android.service.common.lifecycle;

import android.app.Activity;

import com.salesforce.android.service.common.util.ActivityContainer;

/**
 * Holds a reference to an {@link Activity} and tracks whether it is behind another activity.
 *
 * @param <T> The Activity type held by this ref.
 */
public class ActivityHolder<T extends Activity> extends ActivityContainer<T> {
    /**
     * Shared holder of null, returned by empty() for every T.
     */
    private static final ActivityHolder<?> EMPTY = new ActivityHolder<>(null);

    protected ActivityHolder(T activity) {
        super(activity);
    }

    public static <T extends Activity> ActivityHolder<T> of(T activity) {
        // Always a new holder, so no state from an earlier holder carries over.
        return new ActivityHolder<>(activity);
    }

    public static <T extends Activity> ActivityHolder<T> empty() {
        // This unchecked cast is sound only because EMPTY holds null, which fits any T.
        return (ActivityHolder<T>) EMPTY;
    }
}
