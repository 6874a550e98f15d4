/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatInitRequest of the Salesforce
 * chat SDK, whose class did not ship with the app. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.service.common.http.HttpRequest;
import com.salesforce.android.service.common.http.HttpRequestBuilder;
import com.salesforce.android.service.common.liveagent.request.LiveAgentRequest;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Asks for a chat with an agent: where it is routed and the visitor's pre-chat values.
 * <p>
 * Body: {"organizationId":"..","deploymentId":"..","buttonId":"..","sessionId":"..",
 * "prechatDetails":[{"label":"..","value":"..","displayToAgent":true}],"receiveQueueUpdates":true}
 */
public class ChatInitRequest implements LiveAgentRequest {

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

    /**
     * Transient, so the session key and affinity travel only as headers.
     */
    private final transient String affinity;
    private final transient String sessionKey;

    ChatInitRequest(ChatConfiguration chatConfiguration, String sessionId, String sessionKey, String affinity) {
        this.organizationId = chatConfiguration.getOrganizationId();
        this.deploymentId = chatConfiguration.getDeploymentId();
        this.buttonId = chatConfiguration.getButtonId();
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.affinity = affinity;
        for (PreChatField field : chatConfiguration.getPreChatFields()) {
            prechatDetails.add(new PrechatDetail(field.getLabel(), field.getValue().toString()));
        }
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChasitorInit");
    }

    @Override
    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public HttpRequest build(String pod, Gson gson, int sequence) {
        return HttpRequestBuilder.create()
                .url(getUrl(pod))
                .addHeader("Accept", "application/json; charset=utf-8")
                .addHeader("x-liveagent-api-version", "42")
                .addHeader("x-liveagent-session-key", sessionKey)
                .addHeader("x-liveagent-affinity", affinity)
                .addHeader("x-liveagent-sequence", Integer.toString(sequence))
                .post(RequestBody.create(MEDIA_TYPE, toJson(gson)))
                .build();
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
