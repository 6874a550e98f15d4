package com.salesforce.android.chat.core.internal.liveagent.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.http.RequestBuilder;
import com.salesforce.android.service.common.http.ServiceRequest;
import com.salesforce.android.service.common.liveagent.request.ChatRequest;
import com.salesforce.android.service.common.utilities.validation.Preconditions;

import okhttp3.RequestBody;

/**
 * Communicates to the chat REST endpoint that the user has selected a menu item.
 */
public class RichMessageRequest implements ChatRequest {
    /**
     * Only this field goes into the body. A selection at index 2 sends
     * {"actions":[{"type":"ChatWindowMenu","index":2}]}.
     */
    @SerializedName("actions")
    private RequestMenuItem[] actions;

    /**
     * Transient, so Gson leaves these out of the body. They travel as headers in buildRequest
     * instead.
     */
    private final transient String sessionKey;
    private final transient String affinityToken;

    /* package */ RichMessageRequest(int index, String sessionKey, String affinityToken) {
        this.actions = new RequestMenuItem[]{new RequestMenuItem(index)};
        this.sessionKey = sessionKey;
        this.affinityToken = affinityToken;
    }

    /**
     * The URL that this request gets sent
     *
     * @return url for chat endpoint
     */
    @Override
    public String getUrl(String pod) {
        // A null pod throws here, before formatting. Otherwise the path is
        // /chat/rest/Chasitor/RichMessage on that pod host over HTTPS.
        return String.format("https://%s/chat/rest/%s", Preconditions.checkNotNull(pod, "LiveAgent Pod must not be null"),
                "Chasitor/RichMessage"
        );
    }

    /**
     * Serializes this to JSON object
     *
     * @param gson object
     * @return a JSON string
     */
    @Override
    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    /**
     * Converts this object, to a {@see ServiceRequest} appropriate for it's needs.
     *
     * @param pod       where to send the request
     * @param gson      object to use to serialize this
     * @param sequence  if needed, when this request needs to happen.
     * @return The {@see ServiceRequest} to be sent over the network.
     */
    @Override
    public ServiceRequest buildRequest(String pod, Gson gson, int sequence) {
        // The sequence header carries the caller's sequence number as decimal text. The posted
        // body is the toJson output.
        ServiceRequest request = RequestBuilder.create()
                .url(getUrl(pod))
                .addHeader("Accept", "application/json; charset=utf-8")
                .addHeader("x-liveagent-api-version", "42")
                .addHeader("x-liveagent-session-key", sessionKey)
                .addHeader("x-liveagent-affinity", affinityToken)
                .addHeader("x-liveagent-sequence", Integer.toString(sequence))
                .post(RequestBody.create(JSON_MEDIA_TYPE, toJson(gson)))
                .build();
        return request;
    }

    private static class RequestMenuItem {
        @SerializedName("type")
        private final String type;

        @SerializedName("index")
        private int index;

        RequestMenuItem(int index) {
            // This is the same type tag that TypedPayloadDeserializer routes to RichMessageImpl.
            this.type = "ChatWindowMenu";
            // This is the position of the chosen item, matching the index RichMessageDeserializer
            // assigned from array order.
            this.index = index;
        }
    }
}
