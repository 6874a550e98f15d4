/*
 * Stand-in for com.salesforce.android.chat.core.ProgressListener of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core;

/**
 * Told how far an upload has come.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
