/*
 * Stand-in for com.salesforce.android.chat.core.ChatConfiguration of the Salesforce chat SDK, whose
 * class did not ship with the app.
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

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * The chat button the chat is routed by.
     */
    public String getButtonId() {
        return buttonId;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    /**
     * The host of the Live Agent REST API.
     */
    public String getLiveAgentPod() {
        return liveAgentPod;
    }

    public List<PreChatField> getPreChatFields() {
        return preChatFields;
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
