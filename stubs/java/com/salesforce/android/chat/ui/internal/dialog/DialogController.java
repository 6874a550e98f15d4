/*
 * Stand-in for com.salesforce.android.chat.ui.internal.dialog.DialogController of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.dialog;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Shows the chat's dialogs over the activity in front. The chat job opens none; this holds what a
 * dialog needs.
 */
public class DialogController {
    private final ActivityLifecycleMonitor activityLifecycleMonitor;
    private final ChatController chatController;

    private DialogController(Builder builder) {
        activityLifecycleMonitor = builder.activityLifecycleMonitor;
        chatController = builder.chatController;
    }

    public static class Builder {
        private ActivityLifecycleMonitor activityLifecycleMonitor;
        private ChatController chatController;

        public Builder setActivityLifecycleMonitor(ActivityLifecycleMonitor activityLifecycleMonitor) {
            this.activityLifecycleMonitor = activityLifecycleMonitor;
            return this;
        }

        public Builder setChatController(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        public DialogController build() {
            Arguments.checkNotNull(activityLifecycleMonitor);
            Arguments.checkNotNull(chatController);
            return new DialogController(this);
        }
    }
}
