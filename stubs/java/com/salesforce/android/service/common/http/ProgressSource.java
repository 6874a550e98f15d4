/*
 * Stand-in for com.salesforce.android.service.common.http.ProgressSource of the Salesforce service
 * SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.http;

/**
 * Something that reports how much of an upload has been written.
 */
public interface ProgressSource {
    void addListener(Listener listener);

    interface Listener {
        void onProgress(long bytesWritten, long contentLength);
    }
}
