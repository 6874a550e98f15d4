/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatValuesRequest of the
 * Salesforce chat SDK, whose class did not ship with the app. Written like the shipped
 * ChatEndRequest.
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
 * Sends named values of the visitor to the chat.
 * <p>
 * Body: {"values":[{"name":"..","value":".."}]}
 */
public class ChatValuesRequest implements LiveAgentRequest {

    @SerializedName("values")
    private final Value[] values;
    /**
     * Transient, so the session key and affinity travel only as headers.
     */
    private final transient String affinity;
    private final transient String sessionKey;

    ChatValuesRequest(String sessionKey, String affinity, Value... values) {
        this.values = values;
        this.sessionKey = sessionKey;
        this.affinity = affinity;
    }

    @Override
    public String getUrl(String pod) {
        return String.format("https://%s/chat/rest/%s", Arguments.checkNotNull((Object) pod, "LiveAgent Pod must not be null"), "Chasitor/ChatValues");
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
     * One named value.
     */
    public static class Value {
        @SerializedName("name")
        private final String name;
        @SerializedName("value")
        private final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
