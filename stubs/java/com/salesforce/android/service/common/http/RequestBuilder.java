/*
 * Stand-in for com.salesforce.android.service.common.http.RequestBuilder of the Salesforce service
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a ServiceRequest over OkHttp's builder.
 */
public class RequestBuilder {
    private final Request.Builder builder = new Request.Builder();

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public RequestBuilder post(RequestBody body) {
        builder.post(body);
        return this;
    }

    public ServiceRequest build() {
        return new ServiceRequest(builder.build());
    }
}
