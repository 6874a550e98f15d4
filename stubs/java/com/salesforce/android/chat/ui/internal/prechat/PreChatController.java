/*
 * Stand-in for com.salesforce.android.chat.ui.internal.prechat.PreChatController of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.prechat;

import android.content.Context;

import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.chat.ui.internal.presenter.PresenterRegistry;
import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;
import com.salesforce.android.service.common.utilities.activity.session.ChatProvider;
import com.salesforce.android.service.common.utilities.control.BasicTask;
import com.salesforce.android.service.common.utilities.control.Task;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.List;

/**
 * The pre-chat step before a chat session. The app skips it (its pre-chat values come from the
 * stored profile), so this stand-in shows no form: the step passes when every pre-chat field is
 * valid as given.
 */
public class PreChatController {
    private final List<PreChatField> preChatFields;

    private PreChatController(Builder builder) {
        preChatFields = builder.preChatFields;
    }

    public Task<Boolean> showPreChat() {
        boolean valid = true;
        for (PreChatField field : preChatFields) {
            valid &= field.isValid();
        }
        return BasicTask.of(valid);
    }

    public static class Builder {
        private List<PreChatField> preChatFields;
        private Context context;
        private ChatProvider chatProvider;
        private ActivityLifecycleMonitor activityLifecycleMonitor;
        private PresenterRegistry presenterRegistry;

        public Builder setPreChatFields(List<PreChatField> preChatFields) {
            this.preChatFields = preChatFields;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setChatProvider(ChatProvider chatProvider) {
            this.chatProvider = chatProvider;
            return this;
        }

        public Builder setActivityLifecycleMonitor(ActivityLifecycleMonitor activityLifecycleMonitor) {
            this.activityLifecycleMonitor = activityLifecycleMonitor;
            return this;
        }

        public Builder setPresenterRegistry(PresenterRegistry presenterRegistry) {
            this.presenterRegistry = presenterRegistry;
            return this;
        }

        public PreChatController build() {
            Arguments.checkNotNull(preChatFields);
            return new PreChatController(this);
        }
    }
}
