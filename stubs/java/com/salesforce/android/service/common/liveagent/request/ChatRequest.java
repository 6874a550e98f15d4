/*
 * Stand-in for com.salesforce.android.service.common.liveagent.request.ChatRequest of the Salesforce
 * service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.liveagent.request;

import com.google.gson.Gson;
import com.salesforce.android.service.common.http.ServiceRequest;

import okhttp3.MediaType;

/**
 * A request to the chat REST endpoint of a pod.
 */
public interface ChatRequest {
    MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    String getUrl(String pod);

    String toJson(Gson gson);

    ServiceRequest buildRequest(String pod, Gson gson, int sequence);
}
