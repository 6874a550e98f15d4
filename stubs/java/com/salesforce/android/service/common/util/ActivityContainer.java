/*
 * Stand-in for com.salesforce.android.service.common.util.ActivityContainer of the Salesforce service
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Holds an activity weakly and remembers whether another activity has come in front of it.
 */
public class ActivityContainer<T extends Activity> {
    private final WeakReference<T> activity;
    private boolean behind;

    protected ActivityContainer(@Nullable T activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Nullable
    public T get() {
        return activity.get();
    }

    public boolean isBehind() {
        return behind;
    }

    /**
     * Marks the held activity as behind when the pausing activity is another one.
     */
    public void markBehind(Activity pausing) {
        behind = get() != null && get() != pausing;
    }
}
