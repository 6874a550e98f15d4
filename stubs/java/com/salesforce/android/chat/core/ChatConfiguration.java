/*
 * Stand-in for com.salesforce.android.chat.core.ChatConfiguration of the Salesforce chat SDK, whose
 * class did not ship with the app. Only the builder ChatFragment calls is here; the chat itself is
 * not run by these stand-ins.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.PreChatField;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a chat goes (organization, button, deployment and Live Agent pod) and the pre-chat values
 * sent with it.
 */
public class ChatConfiguration {

    private final String organizationId;
    private final String buttonId;
    private final String deploymentId;
    private final String liveAgentPod;
    private final List<PreChatField> preChatFields;

    private ChatConfiguration(Builder builder) {
        this.organizationId = builder.organizationId;
        this.buttonId = builder.buttonId;
        this.deploymentId = builder.deploymentId;
        this.liveAgentPod = builder.liveAgentPod;
        this.preChatFields = builder.preChatFields;
    }

    public static class Builder {
        private final String organizationId;
        private final String buttonId;
        private final String deploymentId;
        private final String liveAgentPod;
        private List<PreChatField> preChatFields = new ArrayList<>();

        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
            this.organizationId = organizationId;
            this.buttonId = buttonId;
            this.deploymentId = deploymentId;
            this.liveAgentPod = liveAgentPod;
        }

        public Builder preChatFields(List<PreChatField> preChatFields) {
            this.preChatFields = preChatFields;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
