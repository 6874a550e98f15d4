/*
 * Stand-in for com.salesforce.android.service.common.http.ServiceRequest of the Salesforce service
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Request;

/**
 * A built service request, ready to be sent with OkHttp.
 */
public class ServiceRequest {
    private final Request request;

    ServiceRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
