/*
 * Stand-in for com.salesforce.android.service.common.utilities.activity.session.ChatSessionHandle of
 * the Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.activity.session;

import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;

/**
 * Marks the span in which a chat session is running: started when a chat starts and stopped when
 * it ends. Stopping also stops the activity monitor the chat registered.
 */
public class ChatSessionHandle {
    private final ActivityLifecycleMonitor monitor;
    private boolean running;

    private ChatSessionHandle(ActivityLifecycleMonitor monitor) {
        this.monitor = monitor;
    }

    public static ChatSessionHandle create(ActivityLifecycleMonitor monitor) {
        return new ChatSessionHandle(monitor);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        if (running) {
            running = false;
            monitor.stop();
        }
    }
}
