/*
 * Chat logging event in the "chatFileTransferEvents" group, recording a transfer's state and a
 * coarse file category derived from the media type.
 */
package com.salesforce.android.chat.core.internal.logging.event;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.liveagentlogging.EventGroup;
import com.salesforce.android.service.common.liveagentlogging.event.BaseEvent;

@EventGroup("chatFileTransferEvents")
public class ChatFileTransferEvent extends BaseEvent {

    @SerializedName("ftState")
    private final String fileTransferState;
    /**
     * Null when no media type was given.
     */
    @SerializedName("fileType")
    @Nullable
    private final String fileType;

    public ChatFileTransferEvent(String eventName, String state, @Nullable String mediaType) {
        super("chat", eventName);
        this.fileTransferState = state;
        this.fileType = classifyFileType(mediaType);
    }

    // Anything that is not an image is reported as a document.
    private String classifyFileType(String mediaType) {
        if (mediaType == null) {
            return null;
        }

        if (mediaType.contains("image")) {
            return "image";
        }
        return "document";
    }
}
