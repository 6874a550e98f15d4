/*
 * Builds a RichMessageRequest for the chosen menu index, copying the session key and affinity
 * token out of the given SessionInfo.
 */
package com.salesforce.android.chat.core.internal.liveagent.request;

import android.support.annotation.NonNull;

import com.salesforce.android.service.common.liveagent.SessionInfo;

public class RichMessageRequestFactory {

    public RichMessageRequest createRequest(int index, @NonNull SessionInfo session) {
        return new RichMessageRequest(index, session.getSessionKey(), session.getAffinityToken());
    }
}
