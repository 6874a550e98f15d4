/*
 * Stand-in for com.salesforce.android.chat.ui.internal.observer.ChatStateObserver of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.observer;

import android.content.Context;

import com.salesforce.android.chat.ui.internal.state.ChatStateManager;
import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Watches the chat's state for the activities of the app. The chat job reads nothing from it;
 * this holds what it watches.
 */
public class ChatStateObserver {
    private final ChatStateManager chatStateManager;
    private final ActivityLifecycleMonitor activityLifecycleMonitor;
    private final Context context;

    private ChatStateObserver(Builder builder) {
        chatStateManager = builder.chatStateManager;
        activityLifecycleMonitor = builder.activityLifecycleMonitor;
        context = builder.context;
    }

    public static class Builder {
        private ChatStateManager chatStateManager;
        private ActivityLifecycleMonitor activityLifecycleMonitor;
        private Context context;

        public Builder setChatStateManager(ChatStateManager chatStateManager) {
            this.chatStateManager = chatStateManager;
            return this;
        }

        public Builder setActivityLifecycleMonitor(ActivityLifecycleMonitor activityLifecycleMonitor) {
            this.activityLifecycleMonitor = activityLifecycleMonitor;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ChatStateObserver build() {
            Arguments.checkNotNull(chatStateManager);
            Arguments.checkNotNull(activityLifecycleMonitor);
            Arguments.checkNotNull(context);
            return new ChatStateObserver(this);
        }
    }
}
