/*
 * Tracks activity lifecycle events for the application, passes each one to the listeners
 * registered for that kind, and remembers the most recently resumed activity. Call start with any
 * context to register the inner LifecycleCallbacks with the Application, and call stop to
 * unregister it; no events arrive outside that window. The paused callback marks the current
 * holder before the resumed callback checks it, so a resume is recorded and broadcast only when
 * the current holder does not report being behind.
 */
package com.salesforce.android.service.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.salesforce.android.service.common.logging.Logger;
import com.salesforce.android.service.common.logging.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleMonitor {
    private static final Logger LOG = LoggerFactory.getLogger(ActivityLifecycleMonitor.class);
    /**
     * A single callbacks instance is kept, so stop unregisters the very object that start
     * registered.
     */
    final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    // Set by #start and cleared by #stop.
    @Nullable private Application application;

    /**
     * These are plain HashSets: a listener equal to one already present is stored once, and adding
     * or removing a listener of the same kind from inside its own callback can throw
     * ConcurrentModificationException from the loop that is iterating the set.
     */
    final Set<CreatedListener> createdListeners = new HashSet<>();
    final Set<StartedListener> startedListeners = new HashSet<>();
    final Set<ResumedListener> resumedListeners = new HashSet<>();
    final Set<PausedListener> pausedListeners = new HashSet<>();
    final Set<DestroyedListener> destroyedListeners = new HashSet<>();
    final Set<StoppedListener> stoppedListeners = new HashSet<>();

    // The most recently resumed activity.
    ActivityHolder<Activity> currentActivity = ActivityHolder.empty();

    /**
     * Starts the monitor. It requires an application context so it can register for the Lifecycle
     * callbacks. The monitor will retain a reference to the application context.
     *
     * @param appContext Context whose {@link Context#getApplicationContext()} is retained.
     */
    public void start(Context appContext) {
        // The cast throws ClassCastException if the application context is not an Application; the
        // reference is kept so that stop can unregister the same callbacks.
        application = (Application) appContext.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Unregisters the lifecycle callbacks and releases the application reference.
     */
    public void stop() {
        // Calling stop before start, or calling it twice, does nothing.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application = null;
        }
    }

    /**
     * Returns the most recently resumed activity.
     * @return the activity, or null if there is none.
     */
    public @Nullable Activity getCurrentActivity() {
        // Before any resume or setCurrentActivity, this reads the shared empty holder, which was
        // built with a null activity.
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Swaps the holder directly: it skips the behind check in onActivityResumed and notifies
        // no resumed listeners.
        currentActivity = ActivityHolder.of(activity);
    }

    /**
     * Each add and remove method returns this so calls can be chained, for example
     * addResumedListener(a).addPausedListener(b).
     */
    public ActivityLifecycleMonitor addCreatedListener(CreatedListener listener) {
        this.createdListeners.add(listener);
        return this;
    }

    public ActivityLifecycleMonitor addResumedListener(ResumedListener listener) {
        this.resumedListeners.add(listener);
        return this;
    }

    public ActivityLifecycleMonitor removeResumedListener(ResumedListener listener) {
        this.resumedListeners.remove(listener);
        return this;
    }
    public ActivityLifecycleMonitor addPausedListener(PausedListener listener) {
        this.pausedListeners.add(listener);
        return this;
    }

    public ActivityLifecycleMonitor removePausedListener(PausedListener listener) {
        this.pausedListeners.remove(listener);
        return this;
    }

    public ActivityLifecycleMonitor addDestroyedListener(DestroyedListener listener) {
        this.destroyedListeners.add(listener);
        return this;
    }


    public ActivityLifecycleMonitor addStoppedListener(StoppedListener listener) {
        this.stoppedListeners.add(listener);
        return this;
    }

    public ActivityLifecycleMonitor removeStoppedListener(StoppedListener listener) {
        this.stoppedListeners.remove(listener);
        return this;
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (CreatedListener listener : createdListeners) {
                listener.onCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (StartedListener listener : startedListeners) {
                listener.onStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // if the current activity is behind the activity resuming, don't do anything.
            // this is set by onActivityPaused.
            if (!currentActivity.isBehind()) {
                // The holder is swapped before the listeners run, so a listener that calls
                // getCurrentActivity already sees the resuming activity's holder.
                currentActivity = ActivityHolder.of(activity);
                for (ResumedListener listener : resumedListeners) {
                    listener.onResumed(activity);
                }
            } else {
                LOG.warn("Ignoring onActivityResume on {}. It is behind another activity.", activity);
            }
        }

        /**
         * markBehind is applied to whichever holder is current, even when the pausing activity is
         * not the one that holder contains.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            // Mark the current activity as behind the pausing one before notifying listeners.
            currentActivity.markBehind(activity);
            for (PausedListener listener : pausedListeners) {
                listener.onPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (StoppedListener listener : stoppedListeners) {
                listener.onStopped(activity);
            }
        }

        /**
         * There is no listener type for saved instance state, so this callback does nothing.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (DestroyedListener listener : destroyedListeners) {
                listener.onDestroyed(activity);
            }
        }
    }


    /**
     * Each listener interface matches one forwarded lifecycle event and receives the activity that
     * the event concerns.
     */
    public interface CreatedListener {
        void onCreated(Activity activity);
    }

    public interface StartedListener {
        void onStarted(Activity activity);
    }

    public interface ResumedListener {
        void onResumed(Activity activity);
    }

    public interface PausedListener {
        void onPaused(Activity activity);
    }

    public interface DestroyedListener {
        void onDestroyed(Activity activity);
    }

    public interface StoppedListener {
        void onStopped(Activity activity);
    }
}
