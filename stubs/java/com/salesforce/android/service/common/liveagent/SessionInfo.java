/*
 * Stand-in for com.salesforce.android.service.common.liveagent.SessionInfo of the Salesforce service
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagent;

/**
 * The Live Agent session a chat runs in: its id, and the key and affinity token each request
 * carries in its headers.
 */
public class SessionInfo {
    private final String sessionId;
    private final String sessionKey;
    private final String affinityToken;

    public SessionInfo(String sessionId, String sessionKey, String affinityToken) {
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.affinityToken = affinityToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getAffinityToken() {
        return affinityToken;
    }
}
