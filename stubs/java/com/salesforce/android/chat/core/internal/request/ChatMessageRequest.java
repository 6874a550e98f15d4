/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatMessageRequest of the Salesforce
 * chat SDK, whose class did not ship with the app. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sends the visitor's chat message to the agent.
 * <p>
 * Body: {"text":"..."}
 */
public class ChatMessageRequest extends ChasitorRequest {

    @SerializedName("text")
    private final String text;

    ChatMessageRequest(String text, String sessionKey, String affinity) {
        super("Chasitor/ChatMessage", sessionKey, affinity);
        this.text = text;
    }
}
