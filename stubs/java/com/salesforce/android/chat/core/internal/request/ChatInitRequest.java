/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatInitRequest of the Salesforce
 * chat SDK, whose class did not ship with the app. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.model.PreChatField;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a chat with an agent: where it is routed and the visitor's pre-chat values.
 * <p>
 * Body: {"organizationId":"..","deploymentId":"..","buttonId":"..","sessionId":"..",
 * "prechatDetails":[{"label":"..","value":"..","displayToAgent":true}],"receiveQueueUpdates":true}
 */
public class ChatInitRequest extends ChasitorRequest {

    @SerializedName("organizationId")
    private final String organizationId;
    @SerializedName("deploymentId")
    private final String deploymentId;
    @SerializedName("buttonId")
    private final String buttonId;
    @SerializedName("sessionId")
    private final String sessionId;
    @SerializedName("prechatDetails")
    private final List<PrechatDetail> prechatDetails = new ArrayList<>();
    @SerializedName("receiveQueueUpdates")
    private final boolean receiveQueueUpdates = true;

    ChatInitRequest(ChatConfiguration chatConfiguration, String sessionId, String sessionKey, String affinity) {
        super("Chasitor/ChasitorInit", sessionKey, affinity);
        this.organizationId = chatConfiguration.getOrganizationId();
        this.deploymentId = chatConfiguration.getDeploymentId();
        this.buttonId = chatConfiguration.getButtonId();
        this.sessionId = sessionId;
        for (PreChatField field : chatConfiguration.getPreChatFields()) {
            prechatDetails.add(new PrechatDetail(field.getLabel(), field.getValue().toString()));
        }
    }

    /**
     * One pre-chat value, shown to the agent.
     */
    private static class PrechatDetail {
        @SerializedName("label")
        private final String label;
        @SerializedName("value")
        private final String value;
        @SerializedName("displayToAgent")
        private final boolean displayToAgent = true;

        PrechatDetail(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
