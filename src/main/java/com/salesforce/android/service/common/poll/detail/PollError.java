/*
 * Reads an optional error string from the JSON key error.
 */
package com.salesforce.android.service.common.poll.detail;

import com.google.gson.annotations.SerializedName;

public class PollError {

    @SerializedName("error")
    private String error;

    public boolean hasError() {
        // False when that key was absent or null.
        return error != null;
    }

    public String getError() {
        return error;
    }
}
