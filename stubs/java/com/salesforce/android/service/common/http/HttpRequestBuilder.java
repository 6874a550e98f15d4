/*
 * Stand-in for com.salesforce.android.service.common.http.HttpRequestBuilder of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds an HttpRequest over OkHttp's builder; without post() the request is a GET.
 */
public class HttpRequestBuilder {
    private final Request.Builder builder = new Request.Builder();

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public HttpRequestBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public HttpRequestBuilder post(RequestBody body) {
        builder.post(body);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(builder.build());
    }
}
