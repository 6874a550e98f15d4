/*
 * Builds the HTTP POST that tells the LiveAgent server the visitor has stopped typing. build()
 * combines getUrl(), the session key and affinity from the constructor, the caller's sequence
 * number and the toJson() body into one request.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.Gson;
import com.salesforce.android.service.common.http.HttpRequest;
import com.salesforce.android.service.common.http.HttpRequestBuilder;
import com.salesforce.android.service.common.liveagent.request.LiveAgentRequest;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import okhttp3.RequestBody;

/**
 * Notifies the liveagent that the visitor is not typing.
 */
public class NotTypingRequest implements LiveAgentRequest {

    /**
     * Both fields are transient and the class has no others, so Gson writes the body as an empty
     * JSON object {}.
     */
    private final transient String affinity;
    private final transient String sessionKey;

    NotTypingRequest(String sessionKey, String affinity) {
        this.affinity = affinity;
        this.sessionKey = sessionKey;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChasitorNotTyping");
    }

    @Override
    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public HttpRequest build(String pod, Gson gson, int sequence) {
        // The sequence number is sent as a decimal header, so 7 becomes "7"; the key and affinity
        // travel only in headers.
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
