/*
 * Shared base of stand-ins: not a class of the Salesforce chat SDK. It holds what the stand-ins for the
 * SDK's ChatInitRequest, ChatMessageRequest (and so TextRequest) and ChatValuesRequest, which did not ship
 * with the app, have in common. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.Gson;
import com.salesforce.android.service.common.http.HttpRequest;
import com.salesforce.android.service.common.http.HttpRequestBuilder;
import com.salesforce.android.service.common.liveagent.request.LiveAgentRequest;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import okhttp3.RequestBody;

/**
 * A chat request posted to one Chasitor path of the pod, its fields as the JSON body and the session key,
 * affinity and sequence as headers.
 */
abstract class ChasitorRequest implements LiveAgentRequest {
    /**
     * Transient, so the path, session key and affinity stay out of the JSON body.
     */
    private final transient String path;
    private final transient String affinity;
    private final transient String sessionKey;

    ChasitorRequest(String path, String sessionKey, String affinity) {
        this.path = path;
        this.sessionKey = sessionKey;
        this.affinity = affinity;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), path);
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
