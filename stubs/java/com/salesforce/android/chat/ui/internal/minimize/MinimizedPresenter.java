/*
 * Stand-in for com.salesforce.android.chat.ui.internal.minimize.MinimizedPresenter of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.minimize;

import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;

import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.chat.ui.ChatUiConfig;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.dialog.DialogController;
import com.salesforce.android.chat.ui.internal.presenter.PresenterRegistry;
import com.salesforce.android.chat.ui.internal.view.ViewBinder;
import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.lang.ref.WeakReference;

/**
 * Decides how the chat feed is shown: in full, in the chat feed screen, or minimized over the
 * app's screens. A chat starts in full: once its session exists the chat feed screen opens.
 */
public class MinimizedPresenter {
    private final ChatController chatController;
    private final ChatUiConfig chatUiConfig;
    private final ActivityLifecycleMonitor activityLifecycleMonitor;
    private final DialogController dialogController;
    private final SparseArrayCompat<ViewBinder> viewBinders;
    private final PresenterRegistry presenterRegistry;
    private WeakReference<FragmentActivity> activity = new WeakReference<>(null);

    private MinimizedPresenter(Builder builder) {
        chatController = builder.chatController;
        chatUiConfig = builder.chatUiConfig;
        activityLifecycleMonitor = builder.activityLifecycleMonitor;
        dialogController = builder.dialogController;
        viewBinders = builder.viewBinders;
        presenterRegistry = builder.presenterRegistry;
    }

    /**
     * The activity the chat was started from.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setChatSession(ChatSession chatSession) {
        chatController.openChatFeed();
    }

    public static class Builder {
        private ChatController chatController;
        private ChatUiConfig chatUiConfig;
        private ActivityLifecycleMonitor activityLifecycleMonitor;
        private DialogController dialogController;
        private SparseArrayCompat<ViewBinder> viewBinders;
        private PresenterRegistry presenterRegistry;

        public Builder setChatController(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        public Builder setUiConfig(ChatUiConfig chatUiConfig) {
            this.chatUiConfig = chatUiConfig;
            return this;
        }

        public Builder setActivityLifecycleMonitor(ActivityLifecycleMonitor activityLifecycleMonitor) {
            this.activityLifecycleMonitor = activityLifecycleMonitor;
            return this;
        }

        public Builder setDialogController(DialogController dialogController) {
            this.dialogController = dialogController;
            return this;
        }

        public Builder setViewBinders(SparseArrayCompat<ViewBinder> viewBinders) {
            this.viewBinders = viewBinders;
            return this;
        }

        public Builder setPresenterRegistry(PresenterRegistry presenterRegistry) {
            this.presenterRegistry = presenterRegistry;
            return this;
        }

        public MinimizedPresenter build() {
            Arguments.checkNotNull(chatController);
            Arguments.checkNotNull(presenterRegistry);
            return new MinimizedPresenter(this);
        }
    }
}
