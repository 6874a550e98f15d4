/*
 * Stand-in for com.salesforce.android.service.common.liveagent.request.LiveAgentRequest of the
 * Salesforce service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.liveagent.request;

import com.google.gson.Gson;
import com.salesforce.android.service.common.http.HttpRequest;

import okhttp3.MediaType;

/**
 * A request to the Live Agent REST API of a pod.
 */
public interface LiveAgentRequest {
    MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    String getUrl(String pod);

    String toJson(Gson gson);

    /**
     * The request with its headers; the sequence numbers the client's messages.
     */
    HttpRequest build(String pod, Gson gson, int sequence);
}
