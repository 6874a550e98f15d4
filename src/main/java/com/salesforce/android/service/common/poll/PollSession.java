/*
 * Session details read by Gson from JSON: an id, a key, an affinity token and a client poll
 * timeout.
 */
package com.salesforce.android.service.common.poll;

import com.google.gson.annotations.SerializedName;

public class PollSession {

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("affinityToken")
    private String affinityToken;

    @SerializedName("clientPollTimeout")
    private long clientPollTimeout;

    public String getId() {
        return id;
    }

    public String getAffinityToken() {
        return affinityToken;
    }

    public String getKey() {
        return key;
    }

    // The server sends seconds; callers get milliseconds.
    public long getClientPollTimeout() {
        // For example, a stored 30 is returned as 30000.
        return clientPollTimeout * 1000;
    }
}
