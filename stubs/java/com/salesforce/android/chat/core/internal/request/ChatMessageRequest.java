/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatMessageRequest of the Salesforce
 * chat SDK, whose class did not ship with the app. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.http.HttpRequest;
import com.salesforce.android.service.common.http.HttpRequestBuilder;
import com.salesforce.android.service.common.liveagent.request.LiveAgentRequest;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import okhttp3.RequestBody;

/**
 * Sends the visitor's chat message to the agent.
 * <p>
 * Body: {"text":"..."}
 */
public class ChatMessageRequest implements LiveAgentRequest {

    @SerializedName("text")
    private final String text;
    /**
     * Transient, so the session key and affinity travel only as headers.
     */
    private final transient String affinity;
    private final transient String sessionKey;

    ChatMessageRequest(String text, String sessionKey, String affinity) {
        this.text = text;
        this.sessionKey = sessionKey;
        this.affinity = affinity;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChatMessage");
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
}
