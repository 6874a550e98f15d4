/*
 * Builds the HTTP POST that sends the LiveAgent server a preview of the text the visitor is
 * typing. The text and session credentials come from the constructor. build() puts the key,
 * affinity and caller's sequence number in headers, and the serialized position and text in the
 * body.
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
 * Sends a sneak peek of the text message that is being typed.
 * <p>
 * Body: {"position":0,"text":"..."}
 */
public class SneakPeekRequest implements LiveAgentRequest {

    /**
     * Never reassigned after initialization, so every request sends position 0.
     */
    @SerializedName("position")
    private int position = 0;
    @SerializedName("text")
    private CharSequence text;
    /**
     * Transient, so Gson leaves both out of the body; they are sent only as headers.
     */
    private final transient String sessionKey;
    private final transient String affinity;

    /**
     * Stores the text reference as given, so its contents are read when toJson() runs, not when
     * the request is created.
     */
    SneakPeekRequest(CharSequence text, String sessionKey, String affinity) {
        this.text = text;
        this.sessionKey = sessionKey;
        this.affinity = affinity;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChasitorSneakPeek");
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
