/*
 * Stand-in for com.salesforce.android.service.common.http.HttpRequest of the Salesforce service SDK,
 * whose class did not ship with the app.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Request;

/**
 * A built request, ready to be sent with OkHttp.
 */
public class HttpRequest {
    private final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
