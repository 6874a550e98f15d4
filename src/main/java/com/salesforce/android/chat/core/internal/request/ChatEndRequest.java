/*
 * Builds the HTTP POST that tells the LiveAgent server to end the chat. The session key and
 * affinity token come in through the constructor. build() turns them into headers next to the
 * caller's sequence number, and toJson() supplies the body. build() itself calls getUrl() and
 * toJson(), so changing either one changes the request that is sent.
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
 * Ends the chat.
 * <p>
 * Body: {"reason":"client"}
 */
public class ChatEndRequest implements LiveAgentRequest {

    @SerializedName("reason")
    private String reason = "client";
    /**
     * Marked transient so Gson leaves it out of the body; it reaches the server only as the
     * affinity header in build().
     */
    private final transient String affinity;
    private final transient String sessionKey;

    /**
     * Takes the session key before the affinity token, the reverse of the field order;
     * RequestFactory passes them in this order.
     */
    ChatEndRequest(String sessionKey, String affinity) {
        this.affinity = affinity;
        this.sessionKey = sessionKey;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChatEnd");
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
