/*
 * Holds one poll reply, read from the JSON keys messages and sequence.
 */
package com.salesforce.android.service.common.poll;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.service.common.poll.detail.Message;

import java.util.Arrays;
import java.util.List;

public class PollResponse {
    /**
     * Shared empty reply with sequence 0; the empty varargs produce a zero-length list.
     */
    public static final PollResponse EMPTY = new PollResponse(0);

    @SerializedName("messages")
    private List<Message> messages;

    @SerializedName("sequence")
    private Integer sequence;

    public PollResponse(Integer sequence, Message... messages) {
        // Arrays.asList returns a fixed-size list, so add or remove on it throws.
        this.messages = Arrays.asList(messages);
        this.sequence = sequence;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
